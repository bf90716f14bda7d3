/*
 * Base for pipeline steps run by a GpsLogStageChain, which is attached through
 * setLibraStagingHandler. onStart begins the work. The step later calls next() to report
 * completion or exit() to abort the remaining stages. mFinished makes the first of these calls the
 * only one that reaches the handler.
 */
package com.sysazo.libra.core.handler.stage;

import app.gpslog.GpsLogStageChain;
import com.sysazo.libra.core.NavigationContext;

/**
 * 経路探索などの処理を段階ごとに実装するクラス。<br>
 *
 */
public abstract class Stage {
	private GpsLogStageChain mHandler = null;
	private boolean mFinished = false;
	/**
	 * 処理を開始します。<br>
	 * Stageは完了するまで次の処理へ移行しません。<br>
	 * @return trueの場合、経過中とみなす。終了する場合はfalse<br>
	 * @see Stage#next()
	 */
	public abstract boolean onStart(NavigationContext service, Object args);

	public void onFinally() {}

	/**
	 * Does nothing if no handler has been attached yet.
	 */
	protected void addNext(Stage stage){
		if(mHandler != null){
			mHandler.addStage(stage);
		}
	}

	protected final void exit(){
		if(!mFinished){
			mFinished = true;
			mHandler.abortStages(this);
		}
	}

	protected final void next(){
		if(!mFinished){
			mFinished = true;
			mHandler.completeStage(this);
		}
	}

	public void setLibraStagingHandler(GpsLogStageChain handler){
		mHandler = handler;
	}

}
