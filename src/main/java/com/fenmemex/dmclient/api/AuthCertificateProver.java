package com.fenmemex.dmclient.api;

/**
 * An AuthCertificate allows the clients to prove their identity to other peers
 * without a need to transfer their ID and password in plaintext.
 * <p>
 * First, the peer wishes to prove to another peer that it is a genuine DimensionsRM client, and the knows the ID and password of the user under which it was logged in the other peer sends "challenge" bytes.
 * These should be signed by the client with a sign(byte[]) operation, and supplied to the other peer as a SignResult.
 * This object contains the signature bytes and the method used to sign: SHA1 or MD5
 * 
 */
public interface AuthCertificateProver {
    /**
     * Means that no signature is provided.
     */
    final static public int AUTH_SIGNATURE_METHOD_NONE = 0;
    /**
     * The method constants are the only values getSignMethod is documented to return; the
     * receiving peer uses them to pick the digest for checking, so the numbers must stay stable.
     */
    final static public int AUTH_SIGNATURE_METHOD_SHA1 = 1;
    final static public int AUTH_SIGNATURE_METHOD_MD5 = 2;

    /**
     * Describes the result of the signing operation.
     * 
     */
    interface SignResult {
        /**
         * 
         * @return the method used to sign, possible values are: NONE, SHA1 and MD5
         */
        int getSignMethod();

        /**
         * 
         * @return the actual bytes of the computed signature, based on the challenge bytes received from the peer.
         */
        byte[] getBytes();
    }

    /**
     * Holds both values exactly as given: the byte array is stored by reference and returned
     * unchanged, so later changes by the caller show through.
     */
    static class SignResultImpl implements SignResult {
        int signMethod;
        byte[] bytes;

        public SignResultImpl(int signMethod, byte[] bytes) {
            this.signMethod = signMethod;
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public int getSignMethod() {
            return signMethod;
        }
    }

    /**
     * Generates the byte signature of specified challenge bytes
     * 
     * @param challegeBytes  the bytes to be signed
     * @return SignResult object
     * @throws Exception when error happens during the signing operation.
     */
    SignResult sign(byte[] challegeBytes) throws Exception;
}
