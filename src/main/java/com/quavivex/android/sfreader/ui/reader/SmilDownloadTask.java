/*
 * Worker thread that downloads chapter SMIL files one at a time, in the order they were requested.
 * requestChapter queues an index and wakes the worker. The worker takes the oldest request under
 * the object's lock and downloads outside it. It then records the chapter as downloaded whatever
 * the outcome. isChapterDownloaded lets callers poll for a chapter, and cancel ends the loop and
 * wakes a waiting worker.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.format.exception.FormatException;
import com.quavivex.lereader.core.util.Logger;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * 在后台依次下载请求的章节的 SMIL 文件；取不到的章节也算下载过 (之后读取时报错)
 */
class SmilDownloadTask extends Thread {

	private final SmilReaderActivity activity;
	private final LinkedList<Integer> requests = new LinkedList<Integer>();
	private final HashSet<Integer> downloaded = new HashSet<Integer>();
	private volatile boolean cancelled;

	SmilDownloadTask(SmilReaderActivity activity, int chapterIndex) {
		super("SmilDownloadTask");
		this.activity = activity;
		requests.add(chapterIndex);
	}

	synchronized void requestChapter(int chapterIndex) {
		// Duplicates are dropped: a chapter that is already finished or already queued is not
		// added again.
		if (!downloaded.contains(chapterIndex) && !requests.contains(chapterIndex)) {
			requests.add(chapterIndex);
			notifyAll();
		}
	}

	synchronized boolean isChapterDownloaded(int chapterIndex) {
		// After cancel, every chapter reports as downloaded, so a loop polling this method ends.
		return downloaded.contains(chapterIndex) || cancelled;
	}

	void cancel() {
		// The volatile flag is set before taking the lock, so the loop checks see it. notifyAll
		// wakes the worker if it is blocked in wait.
		cancelled = true;
		synchronized (this) {
			notifyAll();
		}
	}

	@Override
	public void run() {
		while (!cancelled) {
			int chapter;
			synchronized (this) {
				while (requests.isEmpty() && !cancelled) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (cancelled) {
					return;
				}
				chapter = requests.removeFirst();
			}
			try {
				// The download runs outside the lock, so requestChapter and isChapterDownloaded
				// are not blocked while it runs.
				activity.downloadSmilFile(activity.mFormatPlugin.getChapter(chapter).id);
			} catch (FormatException e) {
				Logger.error("SmilDownloadTask", e);
			}
			synchronized (this) {
				// The chapter is recorded even when the download threw, so it is not retried.
				downloaded.add(chapter);
			}
		}
	}
}
