/*
 * Rebuilds many unrelated Parcelable types from a Parcel, choosing the class by the integer type
 * fixed at construction, so one class can act as the CREATOR for all of them. The low codes read
 * fixed sequences of primitives and strings, and that order must match what the matching writer
 * produced, since nothing in the stream is tagged. Codes 19 and 22 to 28, and the default branch,
 * read a tagged layout instead: an end position from E1_2.f0, then headers whose low 16 bits name
 * a field, in any order. newArray picks its element class from the same codes, so the two methods
 * must change together.
 */
package app.di

import android.app.PendingIntent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.answers.InteractionAppearanceParams
import app.audio.browser.Content
import app.audio.browser.PaginationParams
import app.track.VideoRangeList
import alert.dialog.AlertDialogParams
import alert.dialog.AlertDialogTitleData
import app.editor.session.EditorSessionV2
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.data.templates.TemplateEffect
import com.fenriro.sdk.veui.data.templates.TemplateEffectParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.auth.TokenData
import com.google.android.gms.internal.measurement.E1_2
import editor.effects.EditorArgs
import editor.effects.EditorArgsV2
import editor.effects.InterestData
import editor.effects.InterestItem
import editor.effects.PollItem
import editor.effects.QuestionItem
import editor.effects.QuizItem
import editor.effects.QuizOption
import media.drm.DrmInitData
import media.drm.SchemeData
import audio.track.AudioContentCategory
import audio.track.AudioSource
import options.BinaryOptions
import options.ExtendedOptions
import options.IntentRequest
import options.OptionsRequest
import options.PayloadRequest
import options.PendingIntentResult
import options.RequestPayload
import options.TextOptions
import options.ToggleOptions
import state.SavedState
import java.util.ArrayList

/**
 * Each instance stays bound to one type code; holders such as ImageInfo keep one in a static
 * CREATOR and cast it to their own Creator type, which succeeds at runtime because the generic
 * parameter is erased.
 */
class ParcelCreator(val type: Int) :
    Parcelable.Creator<Any?> {
    /**
     * Reads forward from the parcel's current position, so when a branch returns, the position
     * sits just past what it consumed and a caller reading a nested object inline carries on from
     * there.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        when (type) {

            1 -> {
                // Six untagged floats; if the writer swapped two of them, the values would land in
                // the wrong parameters without any error.
                return TextCoordinatesParams(
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat()
                )
            }

            2 -> {
                // These strings go into Template exactly as read, without the non-null assertion
                // other branches use, so a null written here stays null.
                val firstString = parcel.readString()
                val longValue = parcel.readLong()
                val secondString = parcel.readString()
                val thirdString = parcel.readString()
                val fourthString = parcel.readString()
                // Each list is prefixed by its count: a count of 3 makes the loop read three
                // longs, and the effect count comes right after them. A negative count makes the
                // ArrayList constructor throw IllegalArgumentException.
                val longCount = parcel.readInt()
                val longs = ArrayList<Long>(longCount)
                for (i in 0 until longCount) {
                    longs.add(parcel.readLong())
                }
                val effectCount = parcel.readInt()
                val effects = ArrayList<TemplateEffect>(effectCount)
                for (i in 0 until effectCount) {
                    // Effects are read inline one after another, with no per-item null marker, so
                    // the writer must have written every element in full and back to back.
                    effects.add(TemplateEffect.CREATOR.createFromParcel(parcel))
                }
                return Template(
                    firstString,
                    longValue,
                    secondString,
                    thirdString,
                    fourthString,
                    longs,
                    effects
                )
            }

            3 -> {
                // Kotlin evaluates arguments left to right, so each optional field reads its
                // presence int before its value: the ints 1 then 42 give 42, while a 0 gives null
                // and no value is read, which leaves the next int for the following field. The
                // last field uses the same marker before reading nested params. Both strings use
                // !!, so a null string throws NullPointerException.
                return TemplateEffect(
                    parcel.readString()!!, parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() != 0) TemplateEffectParams.CREATOR.createFromParcel(parcel) else null
                )
            }

            4 -> {
                // Two floats, then two int and string pairs; a null in either string slot throws
                // at the !!.
                return TemplateEffectParams(
                    parcel.readFloat(), parcel.readFloat(),
                    parcel.readInt(), parcel.readString()!!,
                    parcel.readInt(), parcel.readString()!!
                )
            }

            5 -> {
                // The SavedState constructor consumes its own part of the parcel first, and value
                // is read only after it returns because it comes next in the stream. readValue
                // resolves classes with SavedState's class loader, and a null value stays null
                // through the cast to Int?.
                val r = SavedState(parcel)
                r.value = parcel.readValue(
                    SavedState::class.java.classLoader
                ) as Int?
                return r
            }

            6 -> {
                // A non-null string followed by an int; AlertDialogParams below reads this same
                // layout inline through AlertDialogTitleData.CREATOR, so the two places must keep
                // one layout.
                return AlertDialogTitleData(parcel.readString()!!, parcel.readInt())
            }

            7 -> {
                // Booleans are stored as ints, so any non-zero value reads as true, not only 1.
                // After the flags and an int, the title data follows inline with no presence
                // marker, and then three strings that must not be null.
                val firstFlag = parcel.readInt() != 0
                val secondFlag = parcel.readInt() != 0
                return AlertDialogParams(
                    firstFlag, secondFlag, parcel.readInt(),
                    AlertDialogTitleData.CREATOR.createFromParcel(parcel), parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            8 -> {
                // DrmInitData and SchemeData read their own fields through constructors that take
                // the Parcel.
                return DrmInitData(parcel)
            }

            9 -> {
                return SchemeData(parcel)
            }








            17 -> {
                // Six untagged floats, laid out the same way as the code 1 branch but building
                // ObjectEffectCoordinatesParams.
                return ObjectEffectCoordinatesParams(
                    parcel.readFloat(), parcel.readFloat(),
                    parcel.readFloat(), parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat()
                )
            }


            19 -> {
                // The value from f0 is kept as end and bounds the loop below, so fields are read
                // until dataPosition reaches it. Fields may arrive in any order, and one that
                // never appears keeps the default set here: null, false or 0. If an id appears
                // twice, the later value wins.
                val end = E1_2.f0(parcel)
                var firstString: String? = null
                var longField: Long? = null
                var strings: ArrayList<String>? = null
                var secondString: String? = null
                var firstFlag = false
                var secondFlag = false
                var intField = 0
                while (parcel.dataPosition() < end) {
                    // Only the low 16 bits select the field while the whole header is handed to
                    // the reader: a header of 0x00080003 masks to 3 and takes the long branch.
                    val header = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> {
                            intField = E1_2.K(
                                parcel,
                                header
                            )
                        }

                        '\u0002' -> {
                            firstString = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0003' -> {
                            // Field 3 has its own null encoding: a result of 0 from M leaves
                            // longField null; any other result is passed to g0 together with 8,
                            // and then one long is read.
                            val size = E1_2.M(
                                parcel,
                                header
                            )
                            if (size == 0) {
                                longField = null
                            } else {
                                E1_2.g0(parcel, size, 8)
                                longField = parcel.readLong()
                            }
                        }

                        '\u0004' -> {
                            firstFlag = E1_2.I(parcel, header)
                        }

                        '\u0005' -> {
                            secondFlag = E1_2.I(parcel, header)
                        }

                        '\u0006' -> {
                            strings = E1_2.k(
                                parcel,
                                header
                            )
                        }

                        '\u0007' -> {
                            secondString = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        else -> E1_2.U(parcel, header)
                    }
                }
                // The loop has ended because dataPosition is at or beyond end, and u is given that
                // same end value.
                E1_2.u(parcel, end)
                // Constructor arguments follow field id order, 1 through 7, so a field can move
                // only if both the id and the argument position change together.
                return TokenData(
                    intField, firstString, longField, firstFlag, secondFlag,
                    strings, secondString
                )
            }



            22 -> {
                val end = E1_2.f0(parcel)
                var secondFlag = false
                var toggleOptions: ToggleOptions? = null
                var extendedOptions: ExtendedOptions? = null
                var text: String? = null
                var flag = false
                var number = 0
                var binaryOptions: BinaryOptions? = null
                var textOptions: TextOptions? = null
                // Same tagged loop as code 19, here with eight field ids; ids 1, 2, 6 and 7 are
                // nested objects rather than plain values.
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> {
                            // Nested objects are read through i with the target class's CREATOR;
                            // the result is cast to a nullable type, so null passes through to the
                            // constructor.
                            toggleOptions = E1_2.i(
                                parcel,
                                header,
                                ToggleOptions.CREATOR
                            ) as ToggleOptions?
                        }

                        '\u0002' -> {
                            extendedOptions = E1_2.i(
                                parcel,
                                header,
                                ExtendedOptions.CREATOR
                            ) as ExtendedOptions?
                        }

                        '\u0003' -> {
                            text = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0004' -> {
                            flag = E1_2.I(parcel, header)
                        }

                        '\u0005' -> {
                            number = E1_2.K(
                                parcel,
                                header
                            )
                        }

                        '\u0006' -> {
                            binaryOptions = E1_2.i(
                                parcel,
                                header,
                                BinaryOptions.CREATOR
                            ) as BinaryOptions?
                        }

                        '\u0007' -> {
                            textOptions = E1_2.i(
                                parcel,
                                header,
                                TextOptions.CREATOR
                            ) as TextOptions?
                        }

                        '\b' -> {
                            // The character '\b' is field id 8, which becomes the last constructor
                            // argument.
                            secondFlag = E1_2.I(parcel, header)
                        }

                        else -> E1_2.U(parcel, header)
                    }
                }
                E1_2.u(parcel, end)
                return OptionsRequest(
                    toggleOptions, extendedOptions, text, flag, number, binaryOptions, textOptions,
                    secondFlag
                )
            }

            23 -> {
                val end = E1_2.f0(parcel)
                var pendingIntent: PendingIntent? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // Only field 1 is kept here; every other id goes to U together with its
                    // header.
                    if ((header and 65535).toChar() != '\u0001') {
                        E1_2.U(parcel, header)
                    } else {
                        pendingIntent = E1_2.i(
                            parcel,
                            header,
                            PendingIntent.CREATOR
                        ) as PendingIntent?
                    }
                }
                E1_2.u(parcel, end)
                // If field 1 never appears, the result wraps a null PendingIntent.
                return PendingIntentResult(pendingIntent)
            }

            24 -> {
                val end = E1_2.f0(parcel)
                var first: String? = null
                var third: String? = null
                var fourth: String? = null
                var second: String? = null
                var flag = false
                var number = 0
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> {
                            first = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0002' -> {
                            second = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0003' -> {
                            third = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0004' -> {
                            fourth = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0005' -> {
                            flag = E1_2.I(parcel, header)
                        }

                        '\u0006' -> {
                            number = E1_2.K(
                                parcel,
                                header
                            )
                        }

                        else -> E1_2.U(parcel, header)
                    }
                }
                E1_2.u(parcel, end)
                // The strings arrive as ids 1 to 4 and are passed in that id order, not in the
                // order the local variables were declared above.
                return IntentRequest(
                    first,
                    second,
                    third,
                    fourth,
                    flag,
                    number
                )
            }

            25 -> {
                val end = E1_2.f0(parcel)
                var flag = false
                var secondFlag = false
                var thirdFlag = false
                var first: String? = null
                var second: String? = null
                var third: String? = null
                var strings: ArrayList<String>? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when ((header and 65535).toChar()) {
                        '\u0001' -> {
                            flag = E1_2.I(parcel, header)
                        }

                        '\u0002' -> {
                            first = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0003' -> {
                            second = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0004' -> {
                            secondFlag = E1_2.I(parcel, header)
                        }

                        '\u0005' -> {
                            third = E1_2.j(
                                parcel,
                                header
                            )
                        }

                        '\u0006' -> {
                            // Field 6 is read as a string list through k, the same reader
                            // TokenData uses for its id 6.
                            strings = E1_2.k(
                                parcel,
                                header
                            )
                        }

                        '\u0007' -> {
                            thirdFlag = E1_2.I(parcel, header)
                        }

                        else -> E1_2.U(parcel, header)
                    }
                }
                E1_2.u(parcel, end)
                return ExtendedOptions(
                    flag,
                    first,
                    second,
                    secondFlag,
                    third,
                    strings,
                    thirdFlag
                )
            }

            26 -> {
                val end = E1_2.f0(parcel)
                var text: String? = null
                var flag = false
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    val fieldId = (header and 65535).toChar()
                    // The nested ifs act as a when over ids 1 and 2; any other id goes to U, and
                    // an absent field keeps its default.
                    if (fieldId != '\u0001') {
                        if (fieldId != '\u0002') {
                            E1_2.U(parcel, header)
                        } else {
                            text = E1_2.j(
                                parcel,
                                header
                            )
                        }
                    } else {
                        flag = E1_2.I(parcel, header)
                    }
                }
                E1_2.u(parcel, end)
                // With neither field present, this yields a null text and a false flag.
                return TextOptions(text, flag)
            }

            27 -> {
                val end = E1_2.f0(parcel)
                var flag = false
                var bytes: ByteArray? = null
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    val fieldId = (header and 65535).toChar()
                    if (fieldId != '\u0001') {
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                E1_2.U(parcel, header)
                            } else {
                                text = E1_2.j(
                                    parcel,
                                    header
                                )
                            }
                        } else {
                            // Field 2 is read as a byte array through f; bytes stays null if that
                            // id never appears.
                            bytes = E1_2.f(parcel, header)
                        }
                    } else {
                        flag = E1_2.I(parcel, header)
                    }
                }
                E1_2.u(parcel, end)
                return BinaryOptions(flag, bytes, text)
            }

            28 -> {
                val end = E1_2.f0(parcel)
                var flag = false
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    // The mask is written with its operands swapped, but it takes the same low 16
                    // bits as the other branches.
                    if ((65535 and header).toChar() != '\u0001') {
                        E1_2.U(parcel, header)
                    } else {
                        flag = E1_2.I(parcel, header)
                    }
                }
                E1_2.u(parcel, end)
                // With no field 1 in the stream, the flag stays false.
                return ToggleOptions(flag)
            }

            else -> {
                // Reached by every type code that has no branch of its own, including the gaps
                // between the listed codes. It reads a PayloadRequest whose field 1 is a nested
                // RequestPayload, field 2 a string and field 3 an int.
                val end = E1_2.f0(parcel)
                var number = 0
                var payload: RequestPayload? = null
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    val fieldId = (header and 65535).toChar()
                    if (fieldId != '\u0001') {
                        if (fieldId != '\u0002') {
                            if (fieldId != '\u0003') {
                                E1_2.U(parcel, header)
                            } else {
                                number = E1_2.K(
                                    parcel,
                                    header
                                )
                            }
                        } else {
                            text = E1_2.j(
                                parcel,
                                header
                            )
                        }
                    } else {
                        payload = E1_2.i(
                            parcel,
                            header,
                            RequestPayload.CREATOR
                        ) as RequestPayload?
                    }
                }
                E1_2.u(parcel, end)
                // Constructor order again matches ids 1 to 3, even though the nested ifs above
                // test them in the order 1, 2, 3 by elimination.
                return PayloadRequest(
                    payload, text,
                    number
                )
            }
        }
    }

    /**
     * Returns an array whose element class matches what createFromParcel builds for the same code,
     * with the same default for unmatched codes. The cast to Array<Any?> succeeds because JVM
     * arrays are covariant, so any object array is also an array of Object.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        return when (type) {
            1 -> arrayOfNulls<TextCoordinatesParams>(size)
            2 -> arrayOfNulls<Template>(size)
            3 -> arrayOfNulls<TemplateEffect>(size)
            4 -> arrayOfNulls<TemplateEffectParams>(size)
            5 -> arrayOfNulls<SavedState>(size)
            6 -> arrayOfNulls<AlertDialogTitleData>(size)
            7 -> arrayOfNulls<AlertDialogParams>(size)
            8 -> arrayOfNulls<DrmInitData>(size)
            9 -> arrayOfNulls<SchemeData>(size)
            17 -> arrayOfNulls<ObjectEffectCoordinatesParams>(size)
            19 -> arrayOfNulls<TokenData>(size)
            22 -> arrayOfNulls<OptionsRequest>(size)
            23 -> arrayOfNulls<PendingIntentResult>(size)
            24 -> arrayOfNulls<IntentRequest>(size)
            25 -> arrayOfNulls<ExtendedOptions>(size)
            26 -> arrayOfNulls<TextOptions>(size)
            27 -> arrayOfNulls<BinaryOptions>(size)
            28 -> arrayOfNulls<ToggleOptions>(size)
            else -> arrayOfNulls<PayloadRequest>(
                size
            )
        } as Array<Any?>
    }
}
