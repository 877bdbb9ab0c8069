package crypto;

/** The type of MyApplication.cryptoHelper; nothing calls a member of it. */
public class CryptoHelper {
}
