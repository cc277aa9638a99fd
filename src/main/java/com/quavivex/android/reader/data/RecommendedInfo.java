package com.quavivex.android.reader.data;

import com.a.b.a.b;

import java.util.List;

/**
 * No getters. Both lists are only visible through toString.
 */
public class RecommendedInfo {

	@b(a = "firstBookSubjects")
	private List<BookSubjectClassification> firstBookSubjects;

	@b(a = "bjtjBookRecommends")
	private List<BookInfo> recommendedBooks;

	@Override
	public String toString() {
		return "RecommendedInfo [subjectClassifications=" + firstBookSubjects
				+ ", bookInfos=" + recommendedBooks + "]";
	}

	public static class BookInfo {
		/**
		 * bookId is an int here but a String in ContentInfoLeyue, so convert it when moving ids
		 * between the two.
		 */
		@b(a = "bookId")
		private int bookId;

		@b(a = "bookName")
		private String bookName;

		@b(a = "author")
		private String author;

		@b(a = "bookType")
		private String bookType;

		@b(a = "coverPath")
		private String coverPath;

		/**
		 * price is a double while promotionPrice and isFee are ints.
		 */
		@b(a = "price")
		private double price;

		@b(a = "feeType")
		private String feeType;

		@b(a = "promotionPrice")
		private int promotionPrice;

		@b(a = "isFee")
		private int isFee;

		@Override
		public String toString() {
			// Prints coverPath under the label coverPicPath.
			return "BookInfo [bookId=" + bookId + ", bookName=" + bookName
					+ ", author=" + author + ", bookType=" + bookType
					+ ", coverPicPath=" + coverPath + ", price=" + price
					+ ", feeType=" + feeType + ", promotionPrice="
					+ promotionPrice + ", isFee=" + isFee + "]";
		}

	}

}
