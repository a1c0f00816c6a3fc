/*
 * Forwards remote ping and URL request calls to the job manager given at construction, logging
 * each call under a diagnostic context holding the calling thread's id; request also logs and
 * returns the manager's response.
 */
package com.torvevia.js.child;

import com.torvevia.com.js.ParentChild.ChildPOA;
import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

import org.apache.log4j.NDC;

public class ChildImpl extends ChildPOA
{
  /**
   * Standard constructor.
   * 
   *  @param i_procMgr IJobManager object.
   */
  public ChildImpl(IJobManager i_procMgr)
  {
    m_procMgr = i_procMgr;
  }

  /**
   *  @see ChildOperations
   */
  public void ping()
  {
    NDC.push("TID:" + Thread.currentThread().getId());
    m_logger.info("pinging mgr");
    // The manager's reply to "ping" is discarded; only the call itself matters.
    m_procMgr.request("ping");
    NDC.remove();
  }

  /**
   *  @see ChildOperations
   */
  public String request( String url)
  {
    NDC.push("TID:" + Thread.currentThread().getId());
    m_logger.info("request: [" + url + "]");
    String response = m_procMgr.request(url);
    m_logger.info("response: [" + response + "]");
    NDC.remove();
    return response;
  }

  private IJobManager m_procMgr = null;
  private ILogger m_logger = LoggerManager.getLogger(ChildImpl.class);
}
