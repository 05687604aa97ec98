/* Stand-in for the MSA OAID SDK's native library, empty. */
