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
public class ThreadPoolServer extends TServer {

  /**
   * Defaults are a minimum of 5 workers, an unbounded maximum and a 60-second stop timeout.
   * minWorkerThreads(int) sets the minimum and maxWorkerThreads(int) sets the maximum.
   */
  public static class Args extends AbstractServerArgs<Args> {
    /**
     * With the maximum at Integer.MAX_VALUE, the default pool keeps adding threads and does not
     * reject clients.
     */
    public int minWorkerThreads = 5;
    public int maxWorkerThreads = Integer.MAX_VALUE;
    /**
     * When set, this executor is used as given and the minimum and maximum are ignored.
     */
    public ExecutorService executorService = null;
    /**
     * Together with stopTimeoutUnit, this sets how long serve waits for workers after stop.
     */
    public int stopTimeoutVal = 60;
    public TimeUnit stopTimeoutUnit = TimeUnit.SECONDS;

    public Args(TServerTransport transport) {
      super(transport);
    }
    
    /**
     * Each setter returns this, so calls can be chained.
     */
    public Args minWorkerThreads(int n){
    	this.minWorkerThreads = n;
    	return this;
    }
    
    public Args maxWorkerThreads(int n){
    	this.maxWorkerThreads = n;
    	return this;
    }
    
    /**
     * A given executor is used as is, and serve shuts it down when it ends.
     */
    public Args executorService(ExecutorService n){
    	this.executorService = n;
    	return this;
    }
  }

  // Executor service for handling client connections
  public ExecutorService executorService;
  public final TimeUnit stopTimeoutUnit;
  public final long stopTimeoutVal;

  // Flag for stopping the server
  public volatile boolean stopped;

  public ThreadPoolServer(Args args) {
    super(args);

    // These give how long serve waits for workers to finish after stop.
    stopTimeoutUnit = args.stopTimeoutUnit;
    stopTimeoutVal = args.stopTimeoutVal;

    // The default pool is built only when no executor was given.
    this.executorService = args.executorService == null ? createDefaultExecutor(args) : args.executorService;
  }

  /**
   * Public and static, so the same kind of pool can be built from any Args.
   */
  public static ExecutorService createDefaultExecutor(Args args) {
    // A SynchronousQueue holds no tasks. Each accepted client needs an idle thread or a new one up
    // to the maximum, or execute rejects it. Idle threads above the minimum end after 60 seconds.
    SynchronousQueue<Runnable> executorQueue =
      new SynchronousQueue<Runnable>();
    // minWorkerThreads must be 0 or more, and maxWorkerThreads at least 1 and not below it, or
    // ThreadPoolExecutor throws IllegalArgumentException.
    return new ThreadPoolExecutor(
      args.minWorkerThreads,
      args.maxWorkerThreads,
      60,
      TimeUnit.SECONDS,
      executorQueue);
  }

  public void serve() {
	try {
      // A failed listen returns at once, before preServe, leaving stopped and serving as they
      // were.
      serverTransport_.listen();
    } catch (TTransportException ttx) {
      ttx.printStackTrace();
      return;
    }

	// The handler is read once into a local for preServe. Workers read it again on their own.
	TServerEventHandler eventHandler = eventHandler_;
	if (eventHandler != null) {
		eventHandler.preServe();
	}
    // Reset only after listen and preServe succeed.
    stopped = false;
	
    setServing(true);
    // stop may be called from another thread. The flag is checked once per accept.
    while (!stopped) {
      try {
        TTransport client = serverTransport_.accept();
        // One worker per accepted client. It owns that client's transports until run ends.
        WorkerProcess worker = new WorkerProcess(client);
        // Each client runs on its own worker, and the accept loop continues at once.
        try {
          executorService.execute(worker);
        } catch (RejectedExecutionException rx) {
          // Every worker is busy: this client is closed and the loop goes on.
          client.close();
        }
      } catch (TTransportException ttx) {
        // After stop, the interrupted accept throws, and that error is not printed. Otherwise it
        // is printed and the loop accepts again.
        if (!stopped) {
            ttx.printStackTrace();
        }
      }
    }

    // Now, we tell the ExecutorService to stop servicing any new requests.
    executorService.shutdown();

    // Loop until awaitTermination finally does return without a interrupted
    // exception. If we don't do this, then we'll shut down prematurely. We want
    // to let the executorService clear it's task queue, closing client sockets 
    // appropriately.
    long timeoutMS = stopTimeoutUnit.toMillis(stopTimeoutVal);
    // Example: the default 60 seconds gives 60000 ms. If the wait is interrupted after 1500 ms,
    // the next wait gets 58500 ms. Waiting ends once the budget goes negative or awaitTermination
    // returns, whether or not the workers have finished.
    long now = System.currentTimeMillis();
    while (timeoutMS >= 0) {
      try {
        // A finished wait ends the loop at once, whatever awaitTermination returns.
        executorService.awaitTermination(timeoutMS, TimeUnit.MILLISECONDS);
        break;
      } catch (InterruptedException ix) {
        long newnow = System.currentTimeMillis();
        // Only the time spent before the interrupt is taken off the budget.
        timeoutMS -= (newnow - now);
        now = newnow;
      }
    }
    // Marked not serving only after the wait, so isServing stays true while workers drain.
    setServing(false);
  }

  /**
   * An inner class, so it reads this server's factories and stopped flag.
   */
  public class WorkerProcess implements Runnable {

    public TTransport client;

    public WorkerProcess(TTransport client) {
      this.client = client;
    }

    /**
     * Runs on a pool thread. Everything it opens is closed before it returns.
     */
    public void run() {
      TTransport inputTransport = null;
      TTransport outputTransport = null;
      TProtocol inputProtocol = null;
      TProtocol outputProtocol = null;
      TServerEventHandler eventHandler = null;
      ServerContext connectionContext = null;

      try {
    	  // A processor is made per client from the factory.
    	  TProcessor processor = processorFactory_.getProcessor(client);

          inputTransport = inputTransportFactory_.getTransport(client);
          outputTransport = outputTransportFactory_.getTransport(client);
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
            if (stopped)
				break;

            // A false result from process ends this connection.
            if (!processor.process(inputProtocol, outputProtocol)){
				break;
            }
          }

      } catch (TTransportException ttx) {
      } catch (TException x) {
        // Transport errors end the connection without printing. Other errors print even after
        // stop, unlike in the accept loop.
        x.printStackTrace();
      } catch (Exception x) {
        x.printStackTrace();
      }

      // Cleanup runs after success or any caught error. The context and transports may still be
      // null.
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
    // stopped is volatile, so running workers and the accept loop see the change.
    stopped = true;
    // Interrupt wakes a blocked accept. Workers stop only at their next check before a request.
    serverTransport_.interrupt();
  }
}
