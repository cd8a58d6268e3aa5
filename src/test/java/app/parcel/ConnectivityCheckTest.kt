package app.parcel

import app.media3.ConnectionState
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetwork
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ConnectivityCheckTest {

    private var status = 200
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> exchange.sendResponseHeaders(status, -1); exchange.close() }
    }

    @Before
    fun startProbeTarget() {
        server.start()
        System.setProperty("connectivity.probe.url", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("connectivity.probe.url")
    }

    @Test
    fun aNetworkCountsOnlyOnceTheProbeThroughItSucceeds() = runBlocking {
        val manager = ConnectionManager(RuntimeEnvironment.getApplication())
        status = 500
        checkConnectivity(manager, ShadowNetwork.newInstance(1))
        assertEquals(ConnectionState.UNDEFINED, manager.stateFlow.value)
        status = 200
        checkConnectivity(manager, ShadowNetwork.newInstance(2))
        assertEquals(ConnectionState.CONNECTED, manager.stateFlow.value)
        assertEquals(1, manager.connections.size)
    }
}
