/*
 * Adds nothing beyond protobuf's MessageLiteOrBuilder; it declares no methods of its own.
 */
package com.selrator.adp;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ImuSampleOrBuilder extends MessageLiteOrBuilder {
}
