package org.apache.thrift.server;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportFactory;

import rpc.Processor;
import rpc.ProcessorFactory;

/**
 * The servers' common base: what they serve on, how requests are read and written, and whether
 * they are serving. It takes the place of libthrift's class of this name.
 */
public abstract class TServer {

  public static class Args extends AbstractServerArgs<Args> {
    public Args(TServerTransport transport) {
      super(transport);
    }
  }

  public static abstract class AbstractServerArgs<T extends AbstractServerArgs<T>> {
    final TServerTransport serverTransport;
    ProcessorFactory processorFactory;
    TTransportFactory transportFactory = new TTransportFactory();
    TProtocolFactory protocolFactory = new TBinaryProtocol.Factory();

    public AbstractServerArgs(TServerTransport transport) {
      serverTransport = transport;
    }

    @SuppressWarnings("unchecked")
    public T processor(Processor processor) {
      processorFactory = new ProcessorFactory(processor);
      return (T) this;
    }
  }

  protected final ProcessorFactory processorFactory_;
  protected final TServerTransport serverTransport_;
  protected final TTransportFactory inputTransportFactory_;
  protected final TTransportFactory outputTransportFactory_;
  protected final TProtocolFactory inputProtocolFactory_;
  protected final TProtocolFactory outputProtocolFactory_;
  protected TServerEventHandler eventHandler_;

  private volatile boolean isServing;

  protected TServer(AbstractServerArgs<?> args) {
    processorFactory_ = args.processorFactory;
    serverTransport_ = args.serverTransport;
    inputTransportFactory_ = args.transportFactory;
    outputTransportFactory_ = args.transportFactory;
    inputProtocolFactory_ = args.protocolFactory;
    outputProtocolFactory_ = args.protocolFactory;
  }

  /**
   * Accepts clients and serves their requests until stop() is called.
   */
  public abstract void serve();

  public void stop() {}

  public boolean isServing() {
    return isServing;
  }

  protected void setServing(boolean serving) {
    isServing = serving;
  }

  public void setServerEventHandler(TServerEventHandler eventHandler) {
    eventHandler_ = eventHandler;
  }

  public TServerEventHandler getEventHandler() {
    return eventHandler_;
  }
}
