package com.selrator.toolkit_services.internal.implementations.models

/***
 * Represents a networking request for the retrieval of images.
 */
class InternalImageRequestModel(
    val methodType: Int,
    val contentType: String,
    val url: String,
    val headers: Map<String, String> = HashMap(),
    val bodyMap: Map<String, String> = HashMap(),
    val bodyJson: String = "",
    val isArityService: Boolean = false
) : RequestModel()
