/*
 * Exercises SimpleServer and ThreadPoolServer over loopback sockets with one processor: a false
 * return or a thrown error ends just that client, stop makes serve return and clears isServing, a
 * SimpleServer can serve again after a stop, and a pool with two workers serves two clients at
 * once while turning away a third. Each test starts serve on its own thread and joins it with a
 * timeout, so a hang fails the test instead of stalling it.
 */
package org.apache.thrift.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.junit.Test;

public class ServersTest {
    /** Replies in capitals; "bye" is answered and then ends the client, "boom" fails. */
    static final TProcessor PROCESSOR = (in, out) -> {
        String request = in.readString();
        if (request.equals("boom")) {
            // Throwing ends this client's connection; the server moves on to the next client.
            throw new TException("boom");
        }
        out.writeString(request.toUpperCase());
        out.getTransport().flush();
        // The reply to bye is sent before false ends the connection.
        return !request.equals("bye");
    };

    static TServerSocket loopback(int port) throws TTransportException {
        return new TServerSocket(new InetSocketAddress("127.0.0.1", port));
    }

    static Thread start(TServer server) {
        Thread serving = new Thread(server::serve);
        serving.start();
        return serving;
    }

    static TSocket connect(int port) throws TTransportException {
        // A 5000 ms socket timeout makes a missing reply fail the test instead of hanging it.
        TSocket client = new TSocket("127.0.0.1", port, 5000);
        client.open();
        return client;
    }

    static String call(TSocket client, String request) throws Exception {
        TBinaryProtocol protocol = new TBinaryProtocol(client);
        protocol.writeString(request);
        client.flush();
        return protocol.readString();
    }

    @Test
    public void singleThreadedServerEndsAClientOnFalseOrErrorAndServesTheNext() throws Exception {
        TServerSocket socket = loopback(0);
        SimpleServer server = new SimpleServer(new TServer.Args(socket).processor(PROCESSOR));
        Thread serving = start(server);
        int port = socket.getServerSocket().getLocalPort();
        TSocket first = connect(port);
        TSocket second = connect(port);
        // All three connect at once; the single thread serves them one after another, and the rest
        // wait to be accepted.
        TSocket third = connect(port);
        assertEquals("HELLO", call(first, "hello"));
        assertEquals("BYE", call(first, "bye"));
        // The server closed the connection after bye, so this call fails.
        assertThrows(TTransportException.class, () -> call(first, "more"));
        // Still served in turn, but the error closes it without a reply.
        assertThrows(TTransportException.class, () -> call(second, "boom"));
        // The third client is reached only after the first two ended.
        assertEquals("NEXT", call(third, "next"));
        third.close();
        server.stop();
        serving.join(5000);
        // stop must have made serve return.
        assertFalse(serving.isAlive());
    }

    @Test
    public void stopEndsServeAndSingleThreadedServerServesAgain() throws Exception {
        // Opens a new socket on the same port at each listen, since a stop closes the old one.
        class Reopening extends TServerTransport {
            TServerSocket socket;
            int port;

            public void listen() throws TTransportException {
                socket = loopback(port);
                // Round 0 asks for port 0 and keeps the port it got, so round 1 reopens on the
                // same one the client uses.
                port = socket.getServerSocket().getLocalPort();
            }

            protected TTransport acceptImpl() throws TTransportException {
                return socket.accept();
            }

            public void close() {
                socket.close();
            }

            public void interrupt() {
                // Closing the socket ends a blocked accept.
                socket.close();
            }
        }
        Reopening reopening = new Reopening();
        SimpleServer server = new SimpleServer(new TServer.Args(reopening).processor(PROCESSOR));
        for (int round = 0; round < 2; round++) {
            Thread serving = start(server);
            // Waits up to about 2 s for listen to have run, since port is set there.
            for (int i = 0; i < 100 && !server.isServing(); i++) {
                Thread.sleep(20);
            }
            TSocket client = connect(reopening.port);
            assertEquals("ROUND " + round, call(client, "round " + round));
            client.close();
            server.stop();
            serving.join(5000);
            assertFalse(serving.isAlive());
            // The same server object goes round twice, so stop must leave it ready to serve again.
            assertFalse(server.isServing());
        }
    }

    @Test
    public void threadPoolServerServesTwoClientsAtOnceUntilStopped() throws Exception {
        TServerSocket socket = loopback(0);
        // At most two workers, so a third client cannot get one.
        ThreadPoolServer server = new ThreadPoolServer(new ThreadPoolServer.Args(socket).processor(PROCESSOR).minWorkerThreads(1).maxWorkerThreads(2));
        Thread serving = start(server);
        int port = socket.getServerSocket().getLocalPort();
        TSocket first = connect(port);
        TSocket second = connect(port);
        assertEquals("ONE", call(first, "one"));
        // The first client is still open: only a second worker can answer this.
        assertEquals("TWO", call(second, "two"));
        // Both workers are busy: a third client is closed and the server goes on.
        TSocket third = connect(port);
        assertThrows(TTransportException.class, () -> call(third, "three"));
        // The first client's connection survived the third's rejection.
        assertEquals("THREE", call(first, "three"));
        assertTrue(server.isServing());
        first.close();
        second.close();
        server.stop();
        serving.join(5000);
        assertFalse(serving.isAlive());
        assertFalse(server.isServing());
    }
}
