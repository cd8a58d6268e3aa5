package io.ion.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.camera.pip.PipSourceItem
import app.camera.ui.CameraViewModel
import app.license.License
import app.license.LicenseParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Behind the licence the launcher starts the program's Koin graph, and every definition in it
 * resolves. The native libraries are no-ops here (instrumentedPackages); the device's ABI, which
 * the native core library answers, is given by [NativeDevice].
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer"], shadows = [NativeDevice::class])
class KoinGraphTest {

    @After
    fun tearDown() {
        GlobalContext.stopKoin()
        License.cachedState = null
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun behindTheLicenceEveryDefinitionOfTheStartedGraphResolves() {
        // A licence without face AR: the effect players come from the plain media factory (DefinitionLambda 20).
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup()
        val koin = GlobalContext.get()
        // Left out: the track repository, which nothing asks for, over a track source that has no members and that nothing implements.
        val failures = koin.instanceRegistry.instances.filterKeys { it != "tracks.TrackRepository::_root_" }.mapNotNull { (key, factory) ->
            val definition = factory.beanDefinition
            // The image loader's definition takes its source (here the application) as a parameter.
            // The camera's view model takes the camera screen's picture-in-picture video and its EXTRA_BUNDLE.
            val parameters = if (definition.primaryType == CameraViewModel::class) parametersOf(PipSourceItem.DEFAULT, Bundle())
                else parametersOf(RuntimeEnvironment.getApplication())
            runCatching { koin.get<Any>(definition.primaryType, definition.qualifier) { parameters } }
                .exceptionOrNull()?.let { "$key: $it" }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
