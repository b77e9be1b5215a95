package com.brinoto.jyou.watch.service;

/**
 * 测试对象：持有WatchService，供调试时向手表发送命令
 */
public class CommandTest {
	private WatchService watchService;

	public CommandTest(WatchService watchService) {
		this.watchService = watchService;
	}
}
