/*
 * Gson model of a recommendation reply: a list of first-level subject categories and a list of
 * recommended books, each parsed into the nested BookInfo. Neither class has getters, so the data
 * can only be read through toString.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendedInfo {

	@SerializedName("firstBookSubjects")
	private List<BookSubjectClassification> firstBookSubjects;

	/**
	 * The JSON key bjtjBookRecommends maps onto recommendedBooks.
	 */
	@SerializedName("bjtjBookRecommends")
	private List<BookInfo> recommendedBooks;

	@Override
	public String toString() {
		return "RecommendedInfo [subjectClassifications=" + firstBookSubjects
				+ ", bookInfos=" + recommendedBooks + "]";
	}

	/**
	 * Here bookId, promotionPrice and isFee are ints and price is a double, so Gson fails the
	 * parse on a non-numeric value and leaves 0 when a key is absent.
	 */
	public static class BookInfo {
		@SerializedName("bookId")
		private int bookId;

		@SerializedName("bookName")
		private String bookName;

		@SerializedName("author")
		private String author;

		@SerializedName("bookType")
		private String bookType;

		@SerializedName("coverPath")
		private String coverPath;

		@SerializedName("price")
		private double price;

		@SerializedName("feeType")
		private String feeType;

		@SerializedName("promotionPrice")
		private int promotionPrice;

		@SerializedName("isFee")
		private int isFee;

		@Override
		public String toString() {
			// coverPath is printed under the label coverPicPath.
			return "BookInfo [bookId=" + bookId + ", bookName=" + bookName
					+ ", author=" + author + ", bookType=" + bookType
					+ ", coverPicPath=" + coverPath + ", price=" + price
					+ ", feeType=" + feeType + ", promotionPrice="
					+ promotionPrice + ", isFee=" + isFee + "]";
		}

	}

}
