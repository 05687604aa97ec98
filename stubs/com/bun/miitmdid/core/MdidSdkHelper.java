// Stand-in for the MSA OAID SDK, over Settings.Secure.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings.Secure;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static boolean certAccepted;

    public static boolean InitCert(Context context, String cert) {
        return certAccepted = cert != null && cert.matches("(?s).*-----BEGIN CERTIFICATE-----.*-----END CERTIFICATE-----.*");
    }

    public static int InitSdk(Context context, boolean option1, boolean option2, boolean option3, boolean option4,
            IIdentifierListener listener) {
        if (!certAccepted) {
            return 1008616;
        }
        // Unlike the real SDK, which asks the device vendor's service, this reads Settings.Secure
        // and invents a random oaid if unset.
        if (Secure.getString(context.getContentResolver(), "oaid") == null) {
            Secure.putString(context.getContentResolver(), "oaid", UUID.randomUUID().toString());
        }
        listener.onSupport(new IdSupplier() {
            public boolean isLimited() { return Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1; }

            public String getOAID() { return Secure.getString(context.getContentResolver(), "oaid"); }
        });
        return 1008610;
    }
}
