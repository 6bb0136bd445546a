package org.apache.thrift.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Server which uses Java's built in ThreadPool management to spawn off
 * a worker pool that handles client connections.
 */
public class e_2 extends TServer {

  /**
   * Defaults are a minimum of 5 workers, an unbounded maximum and a 60-second stop timeout. b(int)
   * sets the minimum (a) and a(int) sets the maximum (b).
   */
  public static class b_2 extends AbstractServerArgs<b_2> {
    public int a = 5;
    public int b = Integer.MAX_VALUE;
    /**
     * When set, this executor is used as given and the minimum and maximum are ignored.
     */
    public ExecutorService c = null;
    public int d = 60;
    public TimeUnit e = TimeUnit.SECONDS;

    public b_2(TServerTransport transport) {
      super(transport);
    }
    
    public b_2 b(int n){
    	this.a = n;
    	return this;
    }
    
    public b_2 a(int n){
    	this.b = n;
    	return this;
    }
    
    public b_2 a(ExecutorService n){
    	this.c = n;
    	return this;
    }
  }

  // Executor service for handling client connections
  public ExecutorService a;
  public final TimeUnit c;
  public final long d;

  // Flag for stopping the server
  public volatile boolean b;

  public e_2(b_2 args) {
    super(args);

    // These give how long serve waits for workers to finish after stop.
    c = args.e;
    d = args.d;

    this.a = args.c == null ? a(args) : args.c;
  }

  public static ExecutorService a(b_2 args) {
    // A SynchronousQueue holds no tasks. Each accepted client needs an idle thread or a new one up
    // to the maximum, or execute rejects it. Idle threads above the minimum end after 60 seconds.
    SynchronousQueue<Runnable> executorQueue =
      new SynchronousQueue<Runnable>();
    return new ThreadPoolExecutor(
      args.a,
      args.b,
      60,
      TimeUnit.SECONDS,
      executorQueue);
  }

  public void serve() {
	try {
      serverTransport_.listen();
    } catch (TTransportException ttx) {
      ttx.printStackTrace();
      return;
    }

	TServerEventHandler eventHandler = eventHandler_;
	if (eventHandler != null) {
		eventHandler.preServe();
	}
    // Reset only after listen and preServe succeed.
    b = false;
	
    setServing(true);
    while (!b) {
      try {
        TTransport client = serverTransport_.accept();
        c_2 worker = new c_2(client);
        // Each client runs on its own worker, and the accept loop continues at once.
        try {
          a.execute(worker);
        } catch (RejectedExecutionException rx) {
          // Every worker is busy: this client is closed and the loop goes on.
          client.close();
        }
      } catch (TTransportException ttx) {
        if (!b) {
            ttx.printStackTrace();
        }
      }
    }

    // Now, we tell the ExecutorService to stop servicing any new requests.
    a.shutdown();

    // Loop until awaitTermination finally does return without a interrupted
    // exception. If we don't do this, then we'll shut down prematurely. We want
    // to let the executorService clear it's task queue, closing client sockets 
    // appropriately.
    long timeoutMS = c.toMillis(d);
    // Example: the default 60 seconds gives 60000 ms. If the wait is interrupted after 1500 ms,
    // the next wait gets 58500 ms. Waiting ends once the budget goes negative or awaitTermination
    // returns, whether or not the workers have finished.
    long now = System.currentTimeMillis();
    while (timeoutMS >= 0) {
      try {
        a.awaitTermination(timeoutMS, TimeUnit.MILLISECONDS);
        break;
      } catch (InterruptedException ix) {
        long newnow = System.currentTimeMillis();
        timeoutMS -= (newnow - now);
        now = newnow;
      }
    }
    setServing(false);
  }

  public class c_2 implements Runnable {

    public TTransport a;

    public c_2(TTransport client) {
      a = client;
    }

    public void run() {
      TTransport inputTransport = null;
      TTransport outputTransport = null;
      TProtocol inputProtocol = null;
      TProtocol outputProtocol = null;
      TServerEventHandler eventHandler = null;
      ServerContext connectionContext = null;

      try {
    	  TProcessor processor = processorFactory_.getProcessor(a);

          inputTransport = inputTransportFactory_.getTransport(a);
          outputTransport = outputTransportFactory_.getTransport(a);
          inputProtocol = inputProtocolFactory_.getProtocol(inputTransport);
          outputProtocol = outputProtocolFactory_.getProtocol(outputTransport);
          // The event handler is read once per connection.
          eventHandler = getEventHandler();
          if (eventHandler != null) {
            connectionContext = eventHandler.createContext(inputProtocol, outputProtocol);
          }
          while (true) {
            if (eventHandler != null) {
              eventHandler.processContext(connectionContext, inputTransport, outputTransport);
            }
            // Workers check the stop flag before each request, so stop ends a connection between
            // requests, not in the middle of one.
            if (b)
				break;

            if (!processor.process(inputProtocol, outputProtocol)){
				break;
            }
          }

      } catch (TTransportException ttx) {
      } catch (TException x) {
        x.printStackTrace();
      } catch (Exception x) {
        x.printStackTrace();
      }

      if (eventHandler != null) {
        eventHandler.deleteContext(connectionContext, inputProtocol, outputProtocol);
      }

      if (inputTransport != null) {
        inputTransport.close();
      }

      if (outputTransport != null) {
        outputTransport.close();
      }
    }
  }

  public void stop() {
    // b is volatile, so running workers and the accept loop see the change.
    b = true;
    serverTransport_.interrupt();
  }
}
