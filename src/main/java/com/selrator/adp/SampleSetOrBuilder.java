/*
 * Declares no methods of its own; it only extends protobuf's MessageLiteOrBuilder.
 */
package com.selrator.adp;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SampleSetOrBuilder extends MessageLiteOrBuilder {
}
