/*
 * Empty open supertype extended by both the image and string request models.
 */
package com.selrator.toolkit_services.models

open class ServicesBaseRequestModel
