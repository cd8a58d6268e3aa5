package app.di

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.answers.InteractionAppearanceParams
import app.audio.browser.Content
import app.audio.browser.PaginationParams
import app.track.VideoRangeList
import app.editor.session.EditorSessionV2
import editor.effects.EditorArgs
import editor.effects.EditorArgsV2
import editor.effects.InterestData
import editor.effects.InterestItem
import editor.effects.PollItem
import editor.effects.QuestionItem
import editor.effects.QuizItem
import editor.effects.QuizOption
import audio.track.AudioContentCategory
import audio.track.AudioSource
import java.util.ArrayList

// The kinds of ParcelCreator that the app's Parcelables use (moved here from ParcelCreator.kt,
// which holds the rest and stays out of the build: see the README).
class ParcelCreator(val type: Int) :
    Parcelable.Creator<Any?> {
    override fun createFromParcel(parcel: Parcel): Any? {
        when (type) {
            0 -> {
                // The Uri class is resolved with ImageInfo's class loader. A null uri throws
                // NullPointerException at the !!.
                return ImageInfo(
                    parcel.readParcelable<Uri>(ImageInfo::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }
            10 -> {
                // The range list may be null; no !! is applied.
                return EditorArgs(
                    parcel.readParcelable<VideoRangeList>(EditorArgs::class.java.classLoader),
                    parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            11 -> {
                // The session is read with no presence marker, so the writer must always have
                // written it.
                return EditorArgsV2(
                    EditorSessionV2.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0
                )
            }
            12 -> {
                // InterestData is read inline with no null marker.
                return InterestItem(InterestData.CREATOR.createFromParcel(parcel))
            }
            13 -> {
                return PollItem(
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!
                )
            }
            14 -> {
                return QuestionItem(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else InteractionAppearanceParams.CREATOR.createFromParcel(
                        parcel
                    ) as InteractionAppearanceParams
                )
            }
            15 -> {
                // text is read before the options but checked with !! only at construction. A null
                // text therefore throws after the whole list has been consumed.
                val text = parcel.readString()
                val optionCount = parcel.readInt()
                val options = ArrayList<QuizOption>(optionCount)
                for (i in 0 until optionCount) {
                    options.add(QuizOption.CREATOR.createFromParcel(parcel))
                }
                return QuizItem(
                    text!!,
                    options,
                    if (parcel.readInt() == 0) null else InteractionAppearanceParams.CREATOR.createFromParcel(parcel) as InteractionAppearanceParams
                )
            }
            16 -> {
                return InterestData(parcel.readString()!!)
            }
            18 -> {
                // The long is read before the string, even though the constructor takes the string
                // first. Read order follows the writer, not the argument order.
                val longValue = parcel.readLong()
                return QuizOption(
                    parcel.readString()!!, longValue,
                    parcel.readInt() != 0
                )
            }
            20 -> {
                // Six lists in fixed order: two of sources, then four of categories, each preceded
                // by its count. The pagination marker comes after all six.
                val firstSourceCount = parcel.readInt()
                val firstSources = ArrayList<AudioSource>(firstSourceCount)
                for (i in 0 until firstSourceCount) {
                    firstSources.add(AudioSource.CREATOR.createFromParcel(parcel))
                }
                val secondSourceCount = parcel.readInt()
                val secondSources = ArrayList<AudioSource>(secondSourceCount)
                for (i in 0 until secondSourceCount) {
                    secondSources.add(AudioSource.CREATOR.createFromParcel(parcel))
                }
                val firstCategoryCount = parcel.readInt()
                val firstCategories = ArrayList<AudioContentCategory>(firstCategoryCount)
                for (i in 0 until firstCategoryCount) {
                    firstCategories.add(AudioContentCategory.CREATOR.createFromParcel(parcel))
                }
                val secondCategoryCount = parcel.readInt()
                val secondCategories = ArrayList<AudioContentCategory>(secondCategoryCount)
                for (i in 0 until secondCategoryCount) {
                    secondCategories.add(AudioContentCategory.CREATOR.createFromParcel(parcel))
                }
                val thirdCategoryCount = parcel.readInt()
                val thirdCategories = ArrayList<AudioContentCategory>(thirdCategoryCount)
                for (i in 0 until thirdCategoryCount) {
                    thirdCategories.add(AudioContentCategory.CREATOR.createFromParcel(parcel))
                }
                val fourthCategoryCount = parcel.readInt()
                val fourthCategories = ArrayList<AudioContentCategory>(fourthCategoryCount)
                for (i in 0 until fourthCategoryCount) {
                    fourthCategories.add(AudioContentCategory.CREATOR.createFromParcel(parcel))
                }
                return Content(
                    firstSources,
                    secondSources,
                    firstCategories,
                    secondCategories,
                    thirdCategories,
                    fourthCategories,
                    if (parcel.readInt() == 0) null else PaginationParams.CREATOR.createFromParcel(
                        parcel
                    )
                )
            }
            21 -> {
                // The first int read becomes the first constructor argument.
                return PaginationParams(parcel.readInt(), parcel.readInt())
            }
        }
        throw IllegalArgumentException("ParcelCreator kind $type")
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        return when (type) {
            0 -> arrayOfNulls<ImageInfo>(size)
            10 -> arrayOfNulls<EditorArgs>(size)
            11 -> arrayOfNulls<EditorArgsV2>(size)
            12 -> arrayOfNulls<InterestItem>(size)
            13 -> arrayOfNulls<PollItem>(size)
            14 -> arrayOfNulls<QuestionItem>(size)
            15 -> arrayOfNulls<QuizItem>(size)
            16 -> arrayOfNulls<InterestData>(size)
            18 -> arrayOfNulls<QuizOption>(size)
            20 -> arrayOfNulls<Content>(size)
            21 -> arrayOfNulls<PaginationParams>(size)
            else -> throw IllegalArgumentException("ParcelCreator kind $type")
        } as Array<Any?>
    }
}
