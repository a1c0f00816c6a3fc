/*
 * Scheduled timer task: on each run it tags the log context with the current thread ID, then asks
 * the job manager to check run status.
 */
package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

import java.util.TimerTask;

import org.apache.log4j.NDC;

public class RunStatusTimerTask extends TimerTask {
	
	private IJobManager m_mgr;
	
	public RunStatusTimerTask(IJobManager i_mgr) {
		m_mgr = i_mgr;
	}
	
	@Override
	public void run() {
		NDC.push("TID:"+Thread.currentThread().getId());
		m_logger.info("calling checkRunStatus");
		m_mgr.checkRunStatus();
		NDC.remove();
	}

	private ILogger m_logger = LoggerManager.getLogger(RunStatusTimerTask.class);
	
}
