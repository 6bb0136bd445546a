/*
 * Serves clients one at a time on the calling thread. It listens, accepts a client, builds its
 * transports and protocols, and calls the processor until it returns false or throws, then frees
 * the context and closes both transports before accepting again. stop() sets the volatile flag and
 * interrupts the server transport so a blocked accept returns.
 */
package org.apache.thrift.server;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A single-threaded server that keeps accepting clients, one at a time, until stopped.
 * 
 */
public class SimpleServer extends TServer {
  public volatile boolean stopped = false;
  
  public SimpleServer(TServer.AbstractServerArgs args) {
    super(args);
  }

  public void serve() {
    // Resetting the flag here means a stop() made before serve() starts is ignored.
    stopped = false;
    try {
      // If listening fails, serve returns without calling preServe or marking the server as
      // serving.
      serverTransport_.listen();
    } catch (TTransportException otte) {
      otte.printStackTrace();
      return;
    }

    if (eventHandler_ != null) {
      eventHandler_.preServe();
    }

    setServing(true);

    while (!stopped) {
      TTransport inputTransport = null;
      TTransport outputTransport = null;
      TProtocol inputProtocol = null;
      TProtocol outputProtocol = null;
      ServerContext connectionContext = null;

      try {
        TTransport client = serverTransport_.accept();
        if (client != null) {
        	 TProcessor processor = processorFactory_.getProcessor(client);

             inputTransport = inputTransportFactory_.getTransport(client);
             outputTransport = outputTransportFactory_.getTransport(client);
             inputProtocol = inputProtocolFactory_.getProtocol(inputTransport);
             outputProtocol = outputProtocolFactory_.getProtocol(outputTransport);
             if (eventHandler_ != null) {
               connectionContext = eventHandler_.createContext(inputProtocol, outputProtocol);
             }
             while (true) {
               if (eventHandler_ != null) {
                 eventHandler_.processContext(connectionContext, inputTransport, outputTransport);
               }
               if(!processor.process(inputProtocol, outputProtocol)){
            	   break;
               }
             }
        }
      } catch (TTransportException ex) {
      } catch (TException ex) {
        // Once stop() has set the flag, errors are no longer printed.
        if (!stopped) {
          ex.printStackTrace();
        }
      } catch (Exception ex) {
        if (!stopped) {
          ex.printStackTrace();
        }
      }

      // Runs after every accept, even when accept returned null or setup failed, so deleteContext
      // may receive a null context and null protocols.
      if (eventHandler_ != null) {
        eventHandler_.deleteContext(connectionContext, inputProtocol, outputProtocol);
      }

      if (inputTransport != null) {
        inputTransport.close();
      }

      if (outputTransport != null) {
        outputTransport.close();
      }
    }
    setServing(false);
  }

  public void stop() {
    stopped = true;
    serverTransport_.interrupt();
  }
}
