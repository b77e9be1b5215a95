package com.brinoto.jyou.watch.model.bean;

/* 功　能： 服务器分页信息
 *  
 */

public class Page {
	private int totalPages;
	private int totalRows;

	public int getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	public int getTotalRows() {
		return totalRows;
	}
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
}
