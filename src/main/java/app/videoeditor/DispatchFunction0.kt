/*
 * Packs many small producers into one Function0: the integer kind picks a branch, and arg is cast
 * to whatever that branch needs. The branches return fragments or their activities, resolve and
 * check a preferences file path, copy a config, build an H.264 encoder format, and pack a version
 * into one number. The largest branch lists the class loader's resource roots. It opens each jar
 * found through its manifest as a read-only zip file system by parsing the archive's end record
 * and central directory. Kind 11 depends on kind 5: its arg is another instance whose result must
 * be the preferences file.
 */
package app.videoeditor

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import app.answers.InteractionsDialogFragment
import buffering.Buffering
import app.camera.ui.HandsFreeFragment
import camera.VcbPairEditorHolder
import config.Config
import config.ConfigHolder
import config.DefaultConfigChange
import app.effects.media.ActionPerIntervalHandler
import encoder.WelveFenContext
import fileio.FilePath
import fileio.ZipFileSystem
import gallery2.GalleryFragment
import gallery2.GalleryPagerFragment
import app.drafts.NativeLibraryHelper
import app.music.editor.EditTrackDialogFragment
import app.music.editor.EqualizerEditDialog
import app.music.editor.MusicEditorFragment
import jallalio.ColorPalette
import app.defaults.PipSettingsFragment
import preferences.PreferencesDataStoreDelegate
import records.CentralDirectoryRecord
import settings.SettingValue
import template.editor.TemplateEditorFragment
import template.editor.TemplatePreviewFragment
import template.editor.TemplatesListFragment
import app.editortext.EditorTextFragment
import app.editortext.TextEditorFragment
import app.di8.TimelineEditorFragment
import types.TypeProjection
import app.validation.SemanticVersion
import app.zip.ResourceFileSystem
import zipfiles.ZipEntry
import zipfiles.ZipEntryPredicates
import zipfiles.ZipFiles
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.net.URI
import java.util.Collections

/**
 * A kind paired with the wrong arg type fails with ClassCastException at the cast in invoke; kinds
 * without their own branch, such as 8, 13, 14 and 22, reach the else branch and need a
 * ResourceFileSystem.
 */
class DispatchFunction0(val kind: Int, val arg: Any?) : Function0<Any?> {

  /**
   * Makes a kind-5 instance holding the context, so invoke returns the preferences file under the
   * app's files directory.
   */
  constructor(context: Context, options: PreferencesDataStoreDelegate) : this(5, context)

  /**
   * Nothing is cached, so each call repeats the work of its branch, including reflection or
   * opening and parsing archives.
   */
  override fun invoke(): Any? {
    return when (kind) {
      0 -> (arg as CaptionsEditingBottomSheet).requireActivity()
      1 -> com.google.android.gms.internal.measurement.E1_2.z(arg as VcbEditorHolder).a(null, null, ActionPerIntervalHandler::class)
      2 -> arg as ClipSoundRouter
      3 -> arg as EditorV2Fragment
      4 -> arg as VideoPreviewFragment
      5 -> {
        val applicationContext = arg as Context
        // Resolves against the application context's filesDir, so any Context passed as arg yields
        // the same path.
        File(applicationContext.applicationContext.filesDir, "datastore/FlutterSharedPreferences.preferences_pb")
      }
      6 -> com.google.android.gms.internal.measurement.E1_2.z(arg as VcbPairEditorHolder).a(null, null, ActionPerIntervalHandler::class)
      7 -> (arg as HandsFreeFragment).requireActivity()
      9 -> {
        (arg as androidx.lifecycle.h_2).m = null
        Unit
      }
      10 -> androidx.lifecycle.p0_2.i(arg as androidx.lifecycle.A0_2)
      11 -> {
        // The inner instance has to produce a File, as kind 5 does; any other result fails this
        // cast.
        val invoke = (arg as DispatchFunction0).invoke() as File
        // Only the extension is checked, not whether the file exists;
        // datastore/FlutterSharedPreferences.preferences_pb passes and is converted from its
        // absolute form.
        if (invoke.extension == "preferences_pb") {
          NativeLibraryHelper.fileToPath(invoke.absoluteFile)
        } else {
          throw IllegalStateException(("File extension for file: $invoke does not match required extension for Preferences file: preferences_pb").toString())
        }
      }
      12 -> (arg as PipSettingsFragment).requireActivity()
      15 -> (arg as MusicEditorFragment).requireActivity()
      16 -> (arg as TimelineEditorFragment).requireActivity()
      17 -> {
        val h = arg as ConfigHolder
        val changeOptions = DefaultConfigChange.INSTANCE
        val obj = h.config
        // Starts from a fresh Config, so the holder's config is never written to; only fields
        // holding a SettingValue are copied, and other fields keep Config's defaults.
        val mutable = Config()
        val declaredFields = Config::class.java.declaredFields
        for (field in declaredFields) {
          // Static fields are skipped; setAccessible lets private instance fields be read and
          // written.
          if ((field.getModifiers() and java.lang.reflect.Modifier.STATIC) == 0) {
            field.setAccessible(true)
            val property = field.get(obj)
            val settingValue = property as? SettingValue
            if (settingValue != null) {
              // copied values are bound to the new instance
              field.set(mutable, SettingValue(settingValue.value, mutable))
            }
          }
        }
        // The default change runs after every setting is copied, and remove is set afterwards, so
        // it ends up true whatever the change does.
        changeOptions.invoke(mutable)
        mutable.remove = true
        // Returns a new holder, leaving the original holder and its config as they were.
        ConfigHolder(mutable)
      }
      18 -> arg as TemplateEditorFragment
      19 -> arg as TemplatePreviewFragment
      20 -> arg as TemplatesListFragment
      21 -> (arg as TypeProjection).type
      23 -> (arg as TextEditorFragment).requireActivity()
      24 -> {
        val h = arg as WelveFenContext
        val encoderConfig = h.config as io.sentry.android.replay.video.a_2
        val options = h.options as io.sentry.z1_2
        // Starts from the configured bitrate and clamps it into the codec's supported video/avc
        // range; with a range of 64000..40000000, a request of 100000000 becomes 40000000.
        var bitRate = encoderConfig.e
        try {
          val videoCapabilities = (h.codec as MediaCodec).codecInfo
            .getCapabilitiesForType("video/avc").videoCapabilities
          if (!videoCapabilities.bitrateRange.contains(bitRate)) {
            options.logger.k0(io.sentry.j1_2.DEBUG, "Encoder doesn't support the provided bitRate: $bitRate, the value will be clamped to the closest one")
            bitRate = videoCapabilities.bitrateRange.clamp(bitRate)
          }
        } catch (e: Throwable) {
          // If the codec info or capabilities cannot be read, the error is only logged and the
          // configured bitrate is used unchanged.
          options.logger.M(io.sentry.j1_2.DEBUG, "Could not retrieve MediaCodec info", e)
        }
        // Width comes from b and height from c of the encoder config; the frame rate d is
        // converted to a float, and the key-frame interval is 6 seconds.
        val format = MediaFormat.createVideoFormat("video/avc", encoderConfig.b, encoderConfig.c)
        format.setInteger("color-format", 2130708361)
        format.setInteger("bitrate", bitRate)
        format.setFloat("frame-rate", encoderConfig.d.toFloat())
        format.setInteger("i-frame-interval", 6)
        format
      }
      25 -> {
        val sv = arg as SemanticVersion
        // Puts major above bit 64, minor in bits 32–63 and patch in bits 0–31; 1.2.3 gives 2^64 +
        // 2·2^32 + 3, so larger versions give larger numbers while minor and patch fit in 32 bits.
        val major = BigInteger.valueOf(sv.major.toLong())
        val withMinor = major.shiftLeft(32).or(BigInteger.valueOf(sv.minor.toLong()))
        withMinor.shiftLeft(32).or(BigInteger.valueOf(sv.patch.toLong()))
      }
      26 -> arg as GalleryFragment
      27 -> arg as GalleryPagerFragment
      28 -> (arg as TextEditorFragment).requireActivity()
      else -> {
        val holderWithClassLoader = arg as ResourceFileSystem
        val classLoader = holderWithClassLoader.classLoader
        val systemFileSystem = holderWithClassLoader.systemFileSystem
        // getResources("") lists each root the class loader sees; only file: URLs are kept, each
        // paired with the system file system.
        val fileUrls = Collections.list(classLoader.getResources(""))
        val list = ArrayList<Pair<Any, FilePath>>()
        for (element in fileUrls) {
          if (element.protocol == "file") {
            list.add(Pair(systemFileSystem, NativeLibraryHelper.fileToPath(File(element.toURI()))))
          }
        }
        // Jars are found through their manifest entries, whose URLs look like
        // jar:file:/path/app.jar!/META-INF/MANIFEST.MF.
        val manifestUrls = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))
        val jarRoots = ArrayList<Pair<Any, FilePath>>()
        for (item in manifestUrls) {
          val urlString = item.toString()
          if (urlString.startsWith("jar:file:")) {
            // The last ! separates the archive from the entry, and substring(4, …) drops the
            // leading jar:, leaving file:/path/app.jar; URLs without ! are skipped.
            val suffixStart = urlString.lastIndexOf("!")
            if (suffixStart != -1) {
              val zipPath = NativeLibraryHelper.fileToPath(File(URI.create(urlString.substring(4, suffixStart))))
              val predicate = ZipEntryPredicates.DEFAULT
              // use closes the file handle once the index is built, even when parsing throws.
              val zipFileSystem = systemFileSystem.openReadOnly(zipPath).use { fileHandle ->
                // locate the end of central directory record, scanning back over a possible comment
                var scanOffset = fileHandle.size() - 22
                // An end record with no comment takes 22 bytes, so a shorter file is rejected as
                // not a zip.
                if (scanOffset < 0L) {
                  throw IOException("not a zip: size=" + fileHandle.size())
                }
                // The comment length field is 16 bits, so the backward search needs to go at most
                // 65536 bytes, and it never goes below the file start.
                val stopOffset = Math.max(scanOffset - 65536L, 0L)
                lateinit var record: CentralDirectoryRecord
                var commentByteCount = 0
                // Moves back one byte per pass and opens a fresh source at each offset until the
                // first four bytes match the record signature.
                while (true) {
                  val source = Buffering.buffer(fileHandle.source(scanOffset))
                  try {
                    if (source.readIntLe() == 101010256) {
                      val diskNumber = source.readShortLe().toInt() and 0xffff
                      val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                      val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                      val totalEntryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                      // Multi-disk archives are rejected: both disk numbers must be 0, and the
                      // entry count on this disk must equal the total.
                      if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                        throw IOException("unsupported zip: spanned")
                      }
                      // Skips the four-byte central directory size, which is not needed.
                      source.skip(4L)
                      // The mask reads the offset as unsigned, so values at or above 2^31 don't
                      // turn negative.
                      val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                      commentByteCount = source.readShortLe().toInt() and 0xffff
                      record = CentralDirectoryRecord(commentByteCount, entryCount, centralDirectoryOffset)
                      // The comment text is read and discarded; only its length is kept in the
                      // record.
                      source.readUtf8(commentByteCount)
                      break
                    }
                  } finally {
                    // Each probe source is closed whether or not the signature matched.
                    source.close()
                  }
                  scanOffset -= 1L
                  if (scanOffset < stopOffset) {
                    throw IOException("not a zip: end of central directory signature not found")
                  }
                }
                // a zip64 locator right before the record points to the real values
                val zip64LocatorOffset = scanOffset - 20
                // The locator is 20 bytes long, so it can only exist when the end record starts
                // more than 20 bytes into the file.
                if (zip64LocatorOffset > 0L) {
                  Buffering.buffer(fileHandle.source(zip64LocatorOffset)).use { locator ->
                    if (locator.readIntLe() == 117853008) {
                      val diskWithZip64Record = locator.readIntLe()
                      val zip64RecordOffset = locator.readLongLe()
                      // The locator's total disk count must be 1, and the 64-bit record must be on
                      // disk 0.
                      if (locator.readIntLe() != 1 || diskWithZip64Record != 0) {
                        throw IOException("unsupported zip: spanned")
                      }
                      // When a locator is present, the 64-bit record replaces the one read from
                      // the end record but keeps the comment length found there.
                      record = Buffering.buffer(fileHandle.source(zip64RecordOffset)).use { zip64Source ->
                        val signature = zip64Source.readIntLe()
                        if (signature != 101075792) {
                          throw IOException("bad zip: expected " + ZipFiles.intToHex(101075792) + " but was " + ZipFiles.intToHex(signature))
                        }
                        // Skips the 8-byte record size and two 2-byte version fields.
                        zip64Source.skip(12L)
                        val diskNumber = zip64Source.readIntLe()
                        val diskWithCentralDir = zip64Source.readIntLe()
                        val entryCount = zip64Source.readLongLe()
                        if (entryCount != zip64Source.readLongLe() || diskNumber != 0 || diskWithCentralDir != 0) {
                          throw IOException("unsupported zip: spanned")
                        }
                        // Skips the 8-byte central directory size.
                        zip64Source.skip(8L)
                        val centralDirectoryOffset = zip64Source.readLongLe()
                        CentralDirectoryRecord(commentByteCount, entryCount, centralDirectoryOffset)
                      }
                    }
                  }
                }
                val centralDirectoryOffset = record.centralDirectoryOffset
                val entries = ArrayList<ZipEntry>()
                Buffering.buffer(fileHandle.source(centralDirectoryOffset)).use { source ->
                  val entryCount = record.entryCount
                  var index = 0L
                  while (index < entryCount) {
                    val entry = ZipFiles.readEntry(source)
                    // A local header at or past the central directory start makes the whole
                    // archive invalid.
                    if (entry.offset >= centralDirectoryOffset) {
                      throw IOException("bad zip: local file header offset >= central directory offset")
                    }
                    // Every entry is read, which keeps the source aligned, but only those the
                    // default predicate accepts are indexed.
                    if (predicate.invoke(entry) as Boolean) {
                      entries.add(entry)
                    }
                    index += 1L
                  }
                }
                ZipFileSystem(zipPath, systemFileSystem, ZipFiles.buildIndex(entries))
              }
              // Each jar is exposed from ResourceFileSystem.ROOT of its own zip file system.
              jarRoots.add(Pair(zipFileSystem, ResourceFileSystem.ROOT))
            }
          }
        }
        // Directory roots come first, then jar roots, each in the class loader's order.
        list + jarRoots
      }
    }
  }
}
