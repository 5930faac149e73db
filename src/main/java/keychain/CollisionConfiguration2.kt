/*
 * Holds the TLS credentials as raw byte arrays; the server certificate and the peer list may be
 * null, but a user keychain is always required.
 */
package keychain

/**
 * Credentials of a TLS handshake with a tag: the global server certificate, the peers'
 * certificates and the user's keychain.
 */
class CollisionConfiguration2(
    val globalServerCertificate: ByteArray?,
    val peerKeyChain: List<PeerKey>?,
    val userKeychain: UserKeychain
) {
    class PeerKey(val x509Certificate: ByteArray)
}
