/*
 * Backs a RecyclerView page that shows one book in a header, matched users as data rows and up to
 * three recommended books in a footer. onCreateViewHolder picks a holder for each view type,
 * getDataCount counts only the users, and the header and footer are switched on through the base
 * adapter. The mode field decides what bindHeader does to the header, and setMode also turns the
 * footer on for the two recommendation modes. A separate type field, set through setType, adjusts
 * the action buttons when the book is bound. Clicks from all three holders are reported to one
 * BookActionListener, which may be null.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.MatchUser;
import com.quavivex.android.LYReader.util.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配用户和推荐书籍的adapter
 *
 */
public class BookInfoAdapter extends HeaderFooterAdapter {
	
	/** 默认模式：显示书籍信息 */
	public static final int MODE_DEFAULT = 0x00;
	/** 显示发布结果文字 */
	public static final int MODE_PUBLISH_RESULT = 0x01;
	/** 发布完成，标记为已添加想看 */
	public static final int MODE_PUBLISH_DONE = 0x02;
	/** 相关推荐，显示说明提示 */
	public static final int MODE_RECOMMEND = 0x03;
	/**
	 * Each mode selects one branch in bindHeader. Only MODE_DEFAULT, or any unlisted
	 * value, binds the book fields.
	 */
	public static final int MODE_PUBLISHER = 0x04;
	public static final int MODE_WANNA_SEE = 0x05;
	public static final int MODE_HIDE_ACTIONS = 0x06;
	public static final int MODE_HIDE_BOOK = 0x07;
	/** 相关推荐，隐藏说明提示 */
	public static final int MODE_RELATED = 0x08;

	private Context context;
	/**
	 * Compared against the MODE_ constants only in updateActions, apart from mode: MODE_PUBLISHER
	 * hides the publish/add row, and MODE_DEFAULT, which is also the field's initial 0, shows the
	 * publish button.
	 */
	private int type;
	private Book2 book;
	/**
	 * Both lists are created on the first add and stay null until then, which getDataCount,
	 * getPerson, bindFooter and openBook each check.
	 */
	private List<MatchUser> persons;
	private List<Book2> books;
	private int mode;
	private String statusText;
	private BookActionListener listener;
	/**
	 * Created once in the constructor and shared by every holder; the drawable ids are the
	 * placeholder images handed to loadImage.
	 */
	private BitmapDisplayer coverDisplayer;
	private BitmapDisplayer headDisplayer;

	public BookInfoAdapter(Context context)
	{
		this.context = context;
		// The header is on from the start, but the footer is only turned on by setMode.
		setHeaderEnabled(true);
		coverDisplayer = new RoundedDisplayer(0, 0
				, R.drawable.bg_book_default_large, R.drawable.bg_book_default_large);
		headDisplayer = new RoundedDisplayer(90, 0
				, R.drawable.bg_head_default, R.drawable.bg_head_default);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Book2 getBook() {
		return book;
	}

	public void setBook(Book2 book) {
		this.book = book;
	}

	/**
	 * Always appends, so a reload must call clearPersons first or users appear twice.
	 */
	public void addPersons(List<MatchUser> persons) {
		if (this.persons == null) {
			this.persons = new ArrayList<MatchUser>();
		}
		this.persons.addAll(persons);
	}

	public void clearPersons() {
		if (persons != null) {
			persons.clear();
		}
	}
	
	public MatchUser getPerson(int position) {
		// Returns null when no users are loaded; otherwise position must be a valid data index,
		// such as one from toDataPosition.
		return persons == null || persons.size()==0 ? null : persons.get(position);
	}

	/**
	 * 添加推荐书籍
	 * @param books
	 */
	public void addBooks(List<Book2> books) {
		if (this.books == null) {
			this.books = new ArrayList<>();
		}
		this.books.addAll(books);
	}

	/**
	 * 清除推荐书籍
	 */
	public void clearBooks() {
		if (books != null) {
			books.clear();
			// The footer is turned off only when a list already existed. It stays off until
			// setMode is called again with MODE_RECOMMEND or MODE_RELATED.
			setFooterEnabled(false);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		// The footer is only ever turned on here, never off: setMode(MODE_RELATED) followed by
		// setMode(MODE_DEFAULT) leaves it on, but bindFooter then binds nothing because its mode
		// check fails.
		if (mode == MODE_RECOMMEND || mode == MODE_RELATED) {
			setFooterEnabled(true);
		}
		this.mode = mode;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public BookActionListener getListener() {
		return listener;
	}

	public void setListener(BookActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getDataCount() {
		return persons != null ? persons.size() : 0;
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
		PersonHolder holder = (PersonHolder) viewHolder;
		holder.bindPerson(getPerson(position));
	}

	@Override
	public void bindHeader(RecyclerView.ViewHolder viewHolder, int position) {
		super.bindHeader(viewHolder, position);
		BookInfoHolder holder = (BookInfoHolder) viewHolder;
		
		// MODE_RECOMMEND passes 0 so the description tip is shown, and MODE_RELATED passes 1 so it
		// is hidden; both set the same related title.
		if (mode == MODE_PUBLISH_RESULT) {
			holder.showPublishStatus(statusText);
		} else if (mode == MODE_PUBLISH_DONE) {
			holder.showPublishSuccess();
		} else if (mode == MODE_RECOMMEND) {
			holder.showRelatedRecommend(0);
		} else if (mode == MODE_RELATED) {
			holder.showRelatedRecommend(1);
		} else if (mode == MODE_PUBLISHER) {
			holder.showPublishPersonTip();
		} else if (mode == MODE_WANNA_SEE) {
			holder.showWannaSeeTip();
		} else if (mode == MODE_HIDE_ACTIONS) {
			holder.hidePublishActions();
		} else if (mode == MODE_HIDE_BOOK) {
			holder.hideBookLayout();
		} else { 
			holder.bindBook(book);
		}
	}

	@Override
	public void bindFooter(RecyclerView.ViewHolder viewHolder, int position) {
		super.bindFooter(viewHolder, position);
		// The cast happens only in the two recommendation modes; when books is null, the footer
		// keeps its views as they were inflated.
		if ((mode == MODE_RECOMMEND || mode == MODE_RELATED) && books != null) {
			RecommendHolder holder = (RecommendHolder) viewHolder;
			holder.bindBooks(books);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case 32767: // 头部：书籍信息
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.book_info_layout, parent,
					false);
			holder = new BookInfoHolder(view);
			break;
		case 65534: // 尾部：推荐书籍
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater
					.inflate(R.layout.book_recommend_layout, parent, false);
			holder = new RecommendHolder(view);
			break;
		// Every view type other than the two listed cases gets a user row.
		default:
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.publish_person_layout, parent,
					false);
			holder = new PersonHolder(view);
			break;
		}
		return holder;
	}

	private class PersonHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private ImageView portraitImage;
		private ImageView sexIcon;
		private TextView nameText;
		private TextView distanceText;
		private View matchInfoLayout;
		private TextView matchText;
		private ImageView headBackground;

		public PersonHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		private void bindViews(View itemView) {
			portraitImage = (ImageView) itemView
					.findViewById(R.id.person_portrait_iv);
			portraitImage.setOnClickListener(this);
			sexIcon = (ImageView) itemView.findViewById(R.id.person_sex_iv);
			nameText = (TextView) itemView.findViewById(R.id.person_name_tv);
			distanceText = (TextView) itemView.findViewById(R.id.distance_tv);
			matchInfoLayout = itemView.findViewById(R.id.match_info_root_rl);
			matchInfoLayout.setOnClickListener(this);
			matchText = (TextView) itemView.findViewById(R.id.match_info_tv);
			headBackground = (ImageView) itemView.findViewById(R.id.iv_head_bg);
		}
		
		private void bindPerson(MatchUser person) {
			if (person != null) {
				Volley.getInstance().loadImage(person.userPhotoUrl, portraitImage, headDisplayer);
				nameText.setText(person.userName);
				distanceText.setText(DistanceFormatter.format(person.distance));
				// For example, matchNum 3 fills R.string.match_books with 3; zero or less hides
				// the text.
				if (person.matchNum > 0) {
					matchText.setVisibility(View.VISIBLE);
					matchText.setText(String.format(context.getString(R.string.match_books), person.matchNum));
				} else {
					matchText.setVisibility(View.GONE);
				}
				// Sex 1 selects the icon and 2 clears it, while any other value leaves the
				// recycled holder's earlier selection. The background splits differently: 1 gives
				// blue and every other value pink.
				if (person.userSex == 1) {
					sexIcon.setSelected(true);
				} else if (person.userSex == 2) {
					sexIcon.setSelected(false);
				}
				if (person.userSex == 1) {
					headBackground.setImageResource(R.drawable.bg_circle_head_blue);
				} else {
					headBackground.setImageResource(R.drawable.bg_circle_head_pink);
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_portrait_iv:
				if (listener != null) {
					// The listener receives toDataPosition of the adapter position, not the raw
					// adapter position.
					listener.onPortraitClick(BookInfoAdapter.this
							.toDataPosition(getAdapterPosition()));
				}
				break;
			case R.id.match_info_root_rl:
				if (listener != null) {
					listener.onMatchInfoClick(BookInfoAdapter.this
							.toDataPosition(getAdapterPosition()));
				}
				break;
			default:
				break;
			}
		}
	}

	private class BookInfoHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private RelativeLayout bookInfoLayout;
		private ImageView coverImage;
		private TextView nameText;
		private TextView authorText;
		private RatingBar ratingBar;
		private TextView gradeText;
		private TextView aboutText;
		private View publishOrAddLayout;
		private TextView publishButton;
		private TextView addButton;
		private View relatedLayout;
		private TextView relatedTitle;
		private View publishCompleteLayout;
		private TextView publishSuccessText;
		private TextView publishIntegralText;
		private TextView shareButton;
		private TextView descriptionTip;
		private ColorStateList addButtonColors;

		public BookInfoHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		private void bindViews(View itemView) {
			bookInfoLayout = (RelativeLayout) itemView.findViewById(R.id.book_info_ly);
			coverImage = (ImageView) itemView.findViewById(R.id.book_cover_iv);
			nameText = (TextView) itemView.findViewById(R.id.book_name_tv);
			authorText = (TextView) itemView.findViewById(R.id.author_name_tv);
			ratingBar = (RatingBar) itemView.findViewById(R.id.dou_ban_grade_rb);
			gradeText = (TextView) itemView
					.findViewById(R.id.dou_ban_grade_num_tv);
			aboutText = (TextView) itemView
					.findViewById(R.id.book_about_tv);
			aboutText.setOnClickListener(this);
			publishOrAddLayout = itemView
					.findViewById(R.id.publish_or_add_root_ll);
			publishButton = (TextView) itemView
					.findViewById(R.id.publish_book_tv);
			publishButton.setOnClickListener(this);
			addButton = (TextView) itemView
					.findViewById(R.id.add_mine_look_tv);
			addButton.setOnClickListener(this);
			// Saved before any state change so that setWannaSeeState(false) can restore the
			// layout's own colours after the grey added state.
			addButtonColors = addButton.getTextColors();
			relatedLayout = itemView.findViewById(R.id.related_data_ll);
			relatedTitle = (TextView) itemView.findViewById(R.id.related_data_tv);
			publishCompleteLayout = itemView.findViewById(R.id.publish_book_complete_ll);
			publishSuccessText = (TextView) itemView.findViewById(R.id.publish_success_tv);
			publishIntegralText = (TextView) itemView.findViewById(R.id.publish_integral_tv);
			shareButton = (TextView) itemView.findViewById(R.id.share_btn);
			shareButton.setOnClickListener(this);
			descriptionTip = (TextView) itemView.findViewById(R.id.description_tip_tv);
		}
		
		private void bindBook(Book2 book) {
			if (book != null) {
				Volley.getInstance().loadImage(book.getCoverUrl(), coverImage, coverDisplayer);
				nameText.setText(book.getName());
				authorText.setText(book.getAuthor());
				// The bar gets half of getRating, e.g. 8 shows as 4 stars, while gradeText shows
				// the full 8.
				ratingBar.setRating(book.getRating() / 2);
				gradeText.setText(String.valueOf(book.getRating()));
				aboutText.setText(book.getAbout());
				updateActions();
			}
		}
		
		/**
		 * Every action view is reset to a base state first, because holders are reused and other
		 * modes may have hidden or shown parts of them.
		 */
		private void updateActions() {
			relatedLayout.setVisibility(View.GONE);
			descriptionTip.setVisibility(View.GONE);
			publishButton.setVisibility(View.GONE);
			publishOrAddLayout.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
			publishCompleteLayout.setVisibility(View.GONE);
			bookInfoLayout.setVisibility(View.VISIBLE);
			setWannaSeeState(false);
			if (type == MODE_PUBLISHER) {
				publishOrAddLayout.setVisibility(View.GONE);
			} else if (type == MODE_DEFAULT) {
				publishButton.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * A null or empty status hides the completion layout; otherwise the status text goes into
		 * the integral text view.
		 */
		private void showPublishStatus(String status) {
			descriptionTip.setVisibility(View.GONE);
			publishOrAddLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(status)) {
				publishCompleteLayout.setVisibility(View.VISIBLE);
				publishIntegralText.setText(status);
			} else {
				publishCompleteLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Puts the add button into its selected "already added" state, and onClick then ignores
		 * further presses on it.
		 */
		private void showPublishSuccess() {
			publishCompleteLayout.setVisibility(View.GONE);
			publishButton.setVisibility(View.GONE);
			setWannaSeeState(true);
		}
		
		private void showPublishPersonTip() {
			relatedTitle.setText(context.getString(R.string.publish_person));
			relatedLayout.setVisibility(View.VISIBLE);
		}
		
		private void showWannaSeeTip() {
			relatedTitle.setText(context.getString(R.string.wanna_see_the_book));
			relatedLayout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * This parameter hides the adapter's mode field. Only 0 and 1 change the tip; any other
		 * value leaves its visibility as it was.
		 */
		private void showRelatedRecommend(int mode) {
			if (mode == 0) {
				descriptionTip.setVisibility(View.VISIBLE);
			} else if (mode == 1) {
				descriptionTip.setVisibility(View.GONE);
			}
			relatedTitle.setText(context.getString(R.string.correlation_recommend));
			relatedLayout.setVisibility(View.VISIBLE);
		}
		
		private void setWannaSeeState(boolean hasAdded) {
			if (hasAdded) {
				addButton.setText(context.getString(R.string.already_add_wanna_see));
				addButton.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
				addButton.setSelected(true);
			} else {
				addButton.setText(context.getString(R.string.add_wanna_see));
				addButton.setTextColor(addButtonColors);
				addButton.setSelected(false);
			}
		}
		
		private void hidePublishActions() {
			publishButton.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
		}
		
		private void hideBookLayout() {
			bookInfoLayout.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.book_about_tv:
				if (listener != null) {
					listener.onBookAboutClick();
				}
				break;
			case R.id.publish_book_tv:
				if (listener != null) {
					listener.onPublishClick();
				}
				break;
			case R.id.add_mine_look_tv:
				// A selected button means the book is already added, so the press is not reported
				// again.
				if (listener != null && !addButton.isSelected()) {
					listener.onAddWannaSeeClick();
				}
				break;
			case R.id.share_btn:
				if (listener != null) {
					listener.onShareClick();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private class RecommendHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private View[] recommendViews;
		private ImageView[] coverImages;
		private TextView[] nameTexts;
		private TextView[] authorTexts;

		public RecommendHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		private void bindViews(View itemView) {
			recommendViews = new View[3];
			coverImages = new ImageView[3];
			nameTexts = new TextView[3];
			authorTexts = new TextView[3];
			
			recommendViews[0] = itemView.findViewById(R.id.book_recommend_1_rl);
			recommendViews[0].setOnClickListener(this);
			coverImages[0] = (ImageView) itemView.findViewById(R.id.book_cover_1_iv);
			nameTexts[0] = (TextView) itemView.findViewById(R.id.book_name_1_tv);
			authorTexts[0] = (TextView) itemView.findViewById(R.id.book_author_1_tv);
			
			recommendViews[1] = itemView.findViewById(R.id.book_recommend_2_rl);
			recommendViews[1].setOnClickListener(this);
			coverImages[1] = (ImageView) itemView.findViewById(R.id.book_cover_2_iv);
			nameTexts[1] = (TextView) itemView.findViewById(R.id.book_name_2_tv);
			authorTexts[1] = (TextView) itemView.findViewById(R.id.book_author_2_tv);
			
			recommendViews[2] = itemView.findViewById(R.id.book_recommend_3_rl);
			recommendViews[2].setOnClickListener(this);
			coverImages[2] = (ImageView) itemView.findViewById(R.id.book_cover_3_iv);
			nameTexts[2] = (TextView) itemView.findViewById(R.id.book_name_3_tv);
			authorTexts[2] = (TextView) itemView.findViewById(R.id.book_author_3_tv);
		}
		
		/**
		 * The book at index i fills slot i of the three slot arrays.
		 */
		private void bindBooks(List<Book2> books) {
			for (int i=0; i<books.size(); i++) {
				recommendViews[i].setVisibility(View.VISIBLE);
				Volley.getInstance().loadImage(books.get(i).getCoverUrl(), coverImages[i], coverDisplayer);
				nameTexts[i].setText(books.get(i).getName());
				authorTexts[i].setText(books.get(i).getAuthor());
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.book_recommend_1_rl:
				openBook(0);
				break;
			case R.id.book_recommend_2_rl:
				openBook(1);
				break;
			case R.id.book_recommend_3_rl:
				openBook(2);
				break;
			default:
				break;
			}
		}
		
		private void openBook(int position) {
			// The bounds check ignores slots with no book behind them. When the recommend URL is
			// null or empty, the book id as text is sent instead, so the listener always gets a
			// string.
			if (books != null && position >= 0 && position < books.size()) {
				Book2 book = books.get(position);
				String recommendUrl = TextUtils.isEmpty(book.getRecommendUrl()) ? String.valueOf(book.getBookId()) : book.getRecommendUrl();
				if (listener != null) {
					listener.onRecommendClick(recommendUrl);
				}
			}
		}
	}

	/**
	 * Called from click handlers on the UI thread. Both position arguments are data indices, not
	 * adapter positions.
	 */
	public interface BookActionListener {
		public void onPortraitClick(int position);

		public void onMatchInfoClick(int position);

		public void onBookAboutClick();

		public void onPublishClick();

		public void onAddWannaSeeClick();

		public void onRecommendClick(String bookUrl);
		
		public void onShareClick();
	}
}
