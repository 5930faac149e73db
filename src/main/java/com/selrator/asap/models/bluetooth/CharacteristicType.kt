/*
 * Keys the read and write GATT characteristics in the Characteristics map.
 */
package com.selrator.asap.models.bluetooth

enum class CharacteristicType {
    READ, WRITE
}
