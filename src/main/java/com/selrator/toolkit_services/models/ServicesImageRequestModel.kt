/*
 * Immutable HTTP request description whose success callback receives a decoded Bitmap.
 */
package com.selrator.toolkit_services.models

import android.graphics.Bitmap
import http.ContentType
import http.MethodType
import java.util.HashMap

data class ServicesImageRequestModel(
    val methodType: MethodType,
    val contentType: ContentType,
    val url: String,
    val headers: HashMap<String?, String?> = HashMap(),
    val bodyMap: HashMap<String?, String?> = HashMap(),
    val bodyJson: String = "",
    val applyCertPinning: Boolean = false,
    val success: (Bitmap) -> Unit,
    val failure: (Int, String?) -> Unit
) : ServicesBaseRequestModel()
