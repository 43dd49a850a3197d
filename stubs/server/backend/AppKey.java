/*
 * Checks a password against its RSA-encrypted copy. decrypt rebuilds the embedded PKCS#8 private
 * key on each call, decrypts the MIME-Base64 text with RSA/ECB/PKCS1Padding into UTF-8, and gives
 * null on any failure. checkPassword throws a wrong-login Refused when an encrypted copy is sent
 * and does not match; otherwise it returns the password unchanged.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The private half of the RSA key pair whose public half ships with the app ("rsa_public_key" in
 * src/main/assets/app_config.json); the app encrypts passwords with it (RSA/ECB/PKCS1Padding, Base64).
 */
class AppKey {
    /** Base64 of the PKCS#8 encoding */
    private static final String PRIVATE_KEY =
            "MIIEmZXKKDYPNuupdnxV2h4UQDDTNQCMDSctooQeXaISQqAWGQCKHNZcn85qPcNwD5H5ONcAItW87szFbE1WWKEtg/7op28/" +
            "u9R1yYDaChBZaOondWVbL9PsmRTD0GEPhQW7Iytl663W1aqzKNqFY00bT0JZwvOf2NhBYTs16pGHGYBJQ6yOWveAUSUsuozq" +
            "RFvju6c0nww0sj3NoiZtw55Fa4I/DS2B8lyRiHKNkIWI+DDhJ6AYEjAanylO8LSAt4aTXJzr4/Hq3m/SP7TMQAFd6+rPwaCo" +
            "rD5GfN6mIArnga+a0CD2NY82UL65cB7KShy7WknAHGMZ4JzLcScMESELO5KgEr4gCQNZyBRSHyrhVHRi21hy5PufNz5xGDHO" +
            "Ygl44YvbAfWLXEDAvbTSPlZjrvu2p4qXIoTLREmTX3cX6Lcrj2JIJbZPb3KKOQ0ro/7aNSOw+qlqtxyBtUiF7CzXaS7EFaHd" +
            "+C5fXU1LqvuB9ynNab3Ob1OB5yZfspp/W/kSDjUSj21Taud4tyCWlUbNSVR/PAhOEISweoztePcCoVEZs41TqhppLdZG9LJI" +
            "MyD/LESq2jqCKjG6YJ2jI7NnNS6hSHPIZw9hRovtT7RZOqoDN2RMjkNh05LaHb5ju8+k8nmmu2uPMj2tJmpLoEaYT4gPj8ct" +
            "dfNPJ3qf7/08fypAMrPfXvpM6OB0Eri0UfZ2l89SMVbBFxhgwGLOTWW3E/1+QK1cA9Urg0Kc+QMXwGY6/9Sl3MBQdRt9JK9C" +
            "6BtaWrF2BqgEKNMmrCACUI4PZ1Di+CKwYiTqMnE1F67s3NNoluSQ6Ia8NyKvxQuR4SxtVOW4TGRdkvh6rc5exfm9SNi0ah1m" +
            "7UHKovWy1ww1+C3oILyUlRDiJfyKsjZxOutctTHJ+op+smIswroBE+JSZQQWgIAa5kthCnenCumJWEJc13Gl9cPcqeELlea3" +
            "fDG/PDnbkEB4URgNKm3tae6AaHB3UiA0qGjUcp4CornSLfUFNthi6r+jpx4w97CHIZ4MxrPQSs3VDhbr9xYMIZTsjpdSB0zc" +
            "8zhqUiNjqxyy9CpIFKW5W7bptCj2if94G/XkAzUS4vPWtVj8t7Z5ouRA46YHiRJL+aK1N4AHWHk7tO986K68eEd8O4EWnYtZ" +
            "ublmTxm9XrNCU7Ez/8yBn8Rk0RPAmHo4cZfSrw8dCIG9dw+f6L8SD6riGA8zyMDJ7Hms9vhW/QDYTmHE90BRCnuPfjPfKPPz" +
            "yO6sendzj80JUFCQvfjBzZxlPfPJKeNErHcKWOBI/32zA3df41YUKcxcVw+8opcv4kY4LmmDx2h2dTMtb1FCouUKCs03vHTS" +
            "Nl+PLWaEqZHJ0TZQlYCdcgl4I20EjmJJyYILIglEK9vmrjDOSUajRkU4NxSuBz4IU3JZHpxuOTsJEJrZbtS8uv90ufnU0tsy" +
            "J6mgVS7ZoCGA3CCMfzQxyNXueyGpKAvRD3Bl9SXE5oePQaQQnrNI8E4kFw68TtfTAVtAw7NIryU2paz7daAqfgpb+XUxPCu4" +
            "38LFcJODizIqRiKYpQs+2TWl1s3/tha2ptD203xjx6+3PmEjewBNS+FnT0hVuC9Tk1/1IEleVZVlUCjxLUu6mVV=";

    /** refused like a wrong password when encrypted (if sent) does not decrypt to password */
    static String checkPassword(String password, String encrypted) {
        if (encrypted != null && (password == null || !password.equals(decrypt(encrypted)))) {
            throw new Exchange.Refused(400, Exchange.WRONG_LOGIN, "wrong account or password");
        }
        return password;
    }

    static String decrypt(String encrypted) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null; // not Base64, or not made with the public key
        }
    }
}
