/*
 * Immutable HTTP request description whose success callback receives the reply as a String.
 */
package com.selrator.toolkit_services.models

import http.ContentType
import http.MethodType
import java.util.HashMap

data class ServicesStringRequestModel(
    val methodType: MethodType,
    val contentType: ContentType,
    val url: String,
    val headers: HashMap<String, String> = HashMap(),
    val bodyMap: HashMap<String, String> = HashMap(),
    val bodyJson: String = "",
    val arityServiceCall: Boolean = false,
    val success: (String) -> Unit,
    val failure: (Int, String) -> Unit
) : ServicesBaseRequestModel()
