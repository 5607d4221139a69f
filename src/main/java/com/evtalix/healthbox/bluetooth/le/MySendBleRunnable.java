package com.evtalix.healthbox.bluetooth.le;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 发送蓝牙数据的线程，字符串按每包20个字符分段发送
 */
public class MySendBleRunnable implements Runnable {

	/** 由回复线程加入、本线程取出，所以用并发队列 */
	private ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();
	/** 线程是否启动*/
	private volatile boolean running = false;

	@Override
	public void run() {
		// The queue is checked once a second while running is true; setRunning(false) ends the loop
		// after the current pass.
		while (running) {
			while (queue.size() > 0) {
				String str = queue.poll();
				if (!TextUtils.isEmpty(str)) {
					// Full 20-character packets: 45 characters give 0-20 and 20-40, then the
					// remainder 40-45. A length of exactly 40 has no remainder to write.
					int index = str.length() / 20;
					int i;
					for (i = 0; i < index; i++) {
						// 每包最多20个字符
						BLEDeviceScanActivity.writeToBleChar(str.substring(i*20, i*20+20));
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 发送剩余的字符
					if (i*20 < str.length()) {
						BLEDeviceScanActivity.writeToBleChar(str.substring(i*20, str.length()));
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void addItemIsString(String str) {
		// 加入发送队列
		queue.add(str);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
