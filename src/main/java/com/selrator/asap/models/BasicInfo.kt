package com.selrator.asap.models

/**
 * Structural model for basic/connection info information.
 * Contains the device's [name] and [address]
 */
data class BasicInfo(val name: String?, val address: String?)
