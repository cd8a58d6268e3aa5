/*
 * Converts a Group to and from a JSON object keyed name, group_id and channels, handing each value
 * to an adapter obtained from the Moshi instance at construction. fromJson gathers values into
 * local nullable variables while it scans keys, and builds the Group only after the object closes,
 * so key order in the input does not matter. toJson always writes the three keys in that same
 * fixed order.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupJsonAdapter(moshi: Moshi) : JsonAdapter<Group>() {
    /**
     * The position of each key here is the number selectName returns, and the when branches in
     * fromJson depend on it, so reordering keys means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "group_id", "channels")
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")
    private val groupIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "groupId")
    private val channelsAdapter: JsonAdapter<List<Channel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Channel::class.java), emptySet(),
      "channels")
    public override fun fromJson(reader: JsonReader): Group {
        var name: String? = null
        var groupId: Int? = null
        var channels: List<Channel>? = null
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one; a key not in options makes
        // selectName return -1, and both its name and value are skipped.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                  "name", reader)
              1 -> groupId = groupIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId",
                  "group_id", reader)
              2 -> channels = channelsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channels",
                  "channels", reader)
            }
        }
        reader.endObject()
        // An explicit JSON null was already rejected inside the loop, so these checks only catch
        // keys that never appeared, for example an object with just name and channels fails on
        // groupId.
        return Group(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
            channels = channels ?: throw Util.missingProperty("channels", "channels", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Group?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("group_id")
        groupIdAdapter.toJson(writer, value_.groupId)
        writer.name("channels")
        channelsAdapter.toJson(writer, value_.channels)
        writer.endObject()
    }

    /**
     * The capacity 27 is the exact length of the text built: 21 for the prefix, 5 for Group and 1
     * for the closing parenthesis.
     */
    public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Group").append(')') }
}
