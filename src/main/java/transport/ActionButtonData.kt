package transport

/**
 * Where a TLS controller writes its handshake data (TLSController.setWriteCallback).
 */
interface ActionButtonData
