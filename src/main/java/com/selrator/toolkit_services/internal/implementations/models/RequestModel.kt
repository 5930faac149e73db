package com.selrator.toolkit_services.internal.implementations.models

/***
 * Base object to represent a Networking Request.
 */
open class RequestModel()
