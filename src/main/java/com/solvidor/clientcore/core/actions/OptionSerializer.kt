/*
 * Adapts a serializer for T into one for Option<T>. It reuses the value's descriptor, so a present
 * value is written in exactly the same shape as a bare T, with no wrapper around it.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.utils.Option
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class OptionSerializer<T : Any>(private val valueSerializer: KSerializer<T>) : KSerializer<Option<T>> {

    override val descriptor: SerialDescriptor = valueSerializer.descriptor

    // Only a present value is written; an absent one produces no output
    override fun serialize(encoder: Encoder, value: Option<T>) {
        if (value is Option.Some) {
            encoder.encodeSerializableValue(valueSerializer, value.value)
        }
    }

    /**
     * Decoding always returns Some, because this method is only reached when a value is there to
     * read.
     */
    override fun deserialize(decoder: Decoder): Option<T> {
        return Option.Some(decoder.decodeSerializableValue(valueSerializer))
    }
}
