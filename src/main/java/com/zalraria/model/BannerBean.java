/*
 * Model for a JSON banner list: each Banner field except readed carries a @JsonColumn annotation
 * naming the same-named JSON key, and toString prints all seven fields.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

import java.util.List;

public class BannerBean {

	/**
	 * A public field read directly; this class has no getter or setter for it.
	 */
	@JsonColumn(name = "bannerList")
	public List<Banner> bannerList;

	/**
	 * Fields are package-private, so other classes in com.zalraria.model can reach them without
	 * the accessors.
	 */
	public static class Banner {
		@JsonColumn(name = "id")
		String id;  // 主键
		@JsonColumn(name = "url")
		String url;  // 图片
		@JsonColumn(name = "sort")
		String sort;  //排序 编号
		@JsonColumn(name = "link")
		String link; // 链接地址
		@JsonColumn(name = "linkTitle")
		String linkTitle; // 链接标题
		@JsonColumn(name = "showImage")
		String showImage;  // 是否显示图片
		String readed; //　是否已阅读
		
		public String getId() {
			return id;
		}
		public String getLink() {
			return link;
		}
		public String getLinkTitle() {
			return linkTitle;
		}
		public String getReaded() {
			return readed;
		}
		public String getShowImage() {
			return showImage;
		}
		public String getSort() {
			return sort;
		}
		public String getUrl() {
			return url;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public void setLinkTitle(String linkTitle) {
			this.linkTitle = linkTitle;
		}
		public void setReaded(String readed) {
			this.readed = readed;
		}
		public void setShowImage(String showImage) {
			this.showImage = showImage;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		@Override
		public String toString() {
			return "Banner [id=" + id + ", url=" + url + ", sort=" + sort + ", link=" + link + ", linkTitle=" + linkTitle
					+ ", showImage=" + showImage + ", readed=" + readed + "]";
		}

		
	}
}
