package com.selrator.toolkit_services.internal.implementations.models

/***
 * Represents a networking request with a JSON body.
 */
class JsonRequestModel(
    val methodType: Int,
    val url: String,
    val headers: Map<String, String> = HashMap(),
    val bodyJson: String = "",
    val isArityService: Boolean = false
) : RequestModel()
