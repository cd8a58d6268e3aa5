package app.garnerex

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import app.databinding.AudioVolumeSheetBinding
import app.media3.AdvancedAudioVolumeParams
import app.trimmer.AdvancedAudioVolumeBottomSheet

// The members SheetShowListener's volume-and-pan kind reads from the trimmer's volume sheet,
// under its names: the clip's own sound is the volume, its added sound the pan row.

/** The sheet's stored height (its EXTRA_DIALOG_HEIGHT argument). */
val AdvancedAudioVolumeBottomSheet.volume: Lazy<Any?> get() = volumeData

fun AdvancedAudioVolumeBottomSheet.settings(): AdvancedAudioVolumeParams = getSettings()

val AdvancedAudioVolumeParams.volumeEnabled: Boolean get() = originalAvailable
val AdvancedAudioVolumeParams.volume: Int get() = originalVolume
val AdvancedAudioVolumeParams.panEnabled: Boolean get() = additionalAvailable
val AdvancedAudioVolumeParams.pan: Int get() = additionalVolume

val AudioVolumeSheetBinding.panText: TextView get() = timeText
val AudioVolumeSheetBinding.panSeekBar: AppCompatSeekBar get() = timeSeekBar
val AudioVolumeSheetBinding.volumeLabel: TextView get() = volumeTitle
val AudioVolumeSheetBinding.panLabel: TextView get() = timeTitle
val AudioVolumeSheetBinding.volumeCloseButton: AppCompatImageView get() = volumeIcon
val AudioVolumeSheetBinding.volumeDoneButton: AppCompatImageView get() = timeIcon
