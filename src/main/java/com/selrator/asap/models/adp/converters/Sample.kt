/*
 * Plain value type holding three Int components, used by SampleConverter.
 */
package com.selrator.asap.models.adp.converters

data class Sample(val x: Int, val y: Int, val z: Int)
