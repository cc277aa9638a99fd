/*
 * Shows one section of the find-books screen as a horizontal list whose content and row style are
 * chosen by the type given at construction. The owner fills the matching list through an add
 * method, which appends and refreshes. getItemCount, onCreateViewHolder, onBindViewHolder and the
 * click handlers all branch on that type: type 0 uses category tiles with a rounded image, and
 * every other type uses book cards. Clicks open the category detail, book detail or e-book detail
 * screen for the item at the clicked position.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.work.Debugs;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.BookInfoActivity2;
import com.quavivex.android.LYReader.activity.EBookInfoActivity2;
import com.quavivex.android.LYReader.activity.SortDetailActivity;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.BookSort;
import com.quavivex.android.LYReader.util.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Four lists exist but only the one matching type is read; the others stay empty unless their
     * add method is called.
     */
    private List<BookSort> types;
    private List<Book2> nearBooks;
    private List<Book2> newBooks;
    private List<BookInfo> ebooks;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Both image displayers use the small default book background as placeholders; the rounded one
	 * is used only for category icons.
	 */
	private BitmapDisplayer defaultDisplayer;
	private BitmapDisplayer roundedDisplayer;
	private int type;

   /**
     * 0:分类
     * 1:附近
     * 2:最新
     * 3:电子书
     */
	public  HorizontalBookAdapter(Context context, LayoutInflater inflater, int type){
		this.context = context;
		this.inflater = inflater;
		this.type = type;
		defaultDisplayer = new DefaultDisplayer(R.drawable.bg_book_default_small, R.drawable.bg_book_default_small);
		roundedDisplayer = new RoundedDisplayer(300,0,R.drawable.bg_book_default_small, R.drawable.bg_book_default_small);
		types = new ArrayList<BookSort>();
		nearBooks = new ArrayList<Book2>();
		newBooks = new ArrayList<Book2>();	
		ebooks = new ArrayList<BookInfo>();
	}
	
	/**
	 * Appends rather than replaces, so adding the same list twice shows each entry twice;
	 * notifyDataSetChanged then redraws every item.
	 */
	public void addTypes(List<BookSort> types){
		this.types.addAll(types);
		Debugs.v("xzy", "addsortsize:"+this.types.size());
		notifyDataSetChanged();
	}

	public void addNearBooks(List<Book2> books){
		this.nearBooks.addAll(books);
		Debugs.v("xzy", "addbooksize:"+this.nearBooks.size());
		notifyDataSetChanged();
	}
	
	public void addNewBooks(List<Book2> books){
		this.newBooks.addAll(books);
		Debugs.v("xzy", "addbooksize:"+this.newBooks.size());
		notifyDataSetChanged();
	}
	public void addEbooks(List<BookInfo> books){
		this.ebooks.addAll(books);
		notifyDataSetChanged();
	}
	
	/**
	 * Counts only the list for the current type; a type outside 0 to 3 yields zero items.
	 */
	@Override
	public int getItemCount() {
		int itemCount = 0;
		if(type == 0){
			Debugs.v("xzy", "sortsize:"+types.size());
			itemCount = types.size();
		}else if(type == 1){
			Debugs.v("xzy", "booksize:"+nearBooks.size());
			itemCount = nearBooks.size();
		}else if(type == 2){
			Debugs.v("xzy", "booksize1:"+newBooks.size());
			itemCount = newBooks.size();
		}else if(type == 3){
			itemCount = ebooks.size();
		}
		return itemCount;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if(type == 0){
			TypeViewHolder holder = (TypeViewHolder)viewHolder; 
			bindTypeItem(holder, position);
		}else{
			BookViewHolder holder = (BookViewHolder)viewHolder; 
			if(type == 1){
				bindNearBook(holder, position);
			}else if(type == 2){
				bindNewBook(holder, position);
			}else{
				bindEbook(holder,position);
			}
		}
	}
	
	private void bindTypeItem(TypeViewHolder holder,int position){
       BookSort sort = types.get(position);
       if(holder.imageContainer!=null){
    	   holder.imageContainer.cancelRequest();
       }
       Volley.getInstance().loadImage(sort.getIcon(),holder.cover, roundedDisplayer);
       holder.name.setText(sort.getName());
	}
	
	private void bindNearBook(BookViewHolder holder,int position){
		Book2 nearBook = nearBooks.get(position);
	    if(holder.imageContainer!=null){
	    	holder.imageContainer.cancelRequest();
	     }
	     Volley.getInstance().loadImage(nearBook.getCoverUrl(),holder.coverImage, defaultDisplayer);
	     holder.bookName.setText(nearBook.getBookName());
	     holder.author.setText(nearBook.getAuthor());
	     // Distance must be non-null here. Zero or a negative value hides the location label, and
	     // any positive value is shown through DistanceFormatter.
	     if(nearBook.getDistance().intValue() <=0){
	    	 holder.location.setVisibility(View.GONE);
	     }else{
	    	 holder.location.setVisibility(View.VISIBLE);
	    	 holder.location.setText(DistanceFormatter.format(nearBook.getDistance().intValue()));	
	     }
	     // Visibility is set on every bind because card views are reused across positions.
	     holder.typeName.setVisibility(View.GONE);
	     holder.bookName.setVisibility(View.VISIBLE);
	     holder.author.setVisibility(View.VISIBLE);
	}
	
	private void bindNewBook(BookViewHolder holder,int position){
		Book2 newBook = newBooks.get(position);
	    if(holder.imageContainer!=null){
		 holder.imageContainer.cancelRequest();
		}
	    Volley.getInstance().loadImage(newBook.getCoverUrl(),holder.coverImage, defaultDisplayer);
		holder.bookName.setText(newBook.getBookName());
		holder.author.setText(newBook.getAuthor());
		// Here only a missing distance hides the label, so a distance of 0 is still shown, unlike
		// in the nearby binding.
		if(newBook.getDistance() == null){
			holder.location.setVisibility(View.GONE);
		}else{
			holder.location.setVisibility(View.VISIBLE);
			holder.location.setText(DistanceFormatter.format(newBook.getDistance().intValue()));		
		}
		holder.typeName.setVisibility(View.GONE);
		holder.bookName.setVisibility(View.VISIBLE);
		holder.author.setVisibility(View.VISIBLE);
	}

	private void bindEbook(BookViewHolder holder, int position) {
		BookInfo ebook = ebooks.get(position);
		if(holder.imageContainer!=null){
    		holder.imageContainer.cancelRequest();
    	}
		Volley.getInstance().loadImage(ebook.getCoverPath(),holder.coverImage, defaultDisplayer);
		holder.bookName.setText(ebook.getBookName());
		holder.author.setText(ebook.getAuthor());
		// E-book cards never show the location or type name.
		holder.location.setVisibility(View.GONE);
		holder.typeName.setVisibility(View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// Type picks the layout, matching the holder casts in onBindViewHolder.
		switch (type) {
		case 0:
			 View view1 = inflater.inflate(R.layout.activity_horizontal_book_type, parent, false);
			 viewHolder =  new TypeViewHolder(view1);
			break;
		default:
			View view2 = inflater.inflate(R.layout.activity_horizontal_book_item, parent, false);
			viewHolder = new BookViewHolder(view2);
			break;
		}
		return viewHolder;
	}

	
	/**
	 * Card holder for types 1 to 3; the whole item view is clickable.
	 */
	class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView categoryImage;
		ImageView coverImage;
		TextView typeName;
		TextView bookName;
		TextView author;
		TextView location;
		private ImageLoader.ImageContainer imageContainer;
		public BookViewHolder(View itemView) {
			super(itemView);
			categoryImage = (ImageView)itemView.findViewById(R.id.bg_category_iv);
			coverImage = (ImageView)itemView.findViewById(R.id.iv_bookCover);
			typeName = (TextView)itemView.findViewById(R.id.tv_type_name);
			bookName = (TextView)itemView.findViewById(R.id.tv_bookName);
			author = (TextView)itemView.findViewById(R.id.tv_auther);
			location = (TextView)itemView.findViewById(R.id.tv_location);
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// NO_POSITION means the holder is not tied to an item at the moment, for example
			// during a removal or before layout, so the click is ignored.
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			// Nearby books open by their numeric book id and new books by the getOutBookId string,
			// both with the same extra argument 4; e-books open a separate screen with their id
			// turned into a string.
			if(type == 1){
				int id = nearBooks.get(position).getBookId();
				Debugs.d("bookid===================", String.valueOf(id));
				BookInfoActivity2.open(context,id,4);
			}else if(type == 2){
				String outbookid = newBooks.get(position).getOutBookId();
				BookInfoActivity2.open(context,outbookid,4);
			}else if(type == 3){
				String bid= String.valueOf(ebooks.get(position).getBookId());
				EBookInfoActivity2.lanuch(context,bid);
			}
		}
	}
	
	/**
	 * Category tile holder used only for type 0; a click opens the detail screen for the BookSort
	 * at that position.
	 */
	class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageLoader.ImageContainer imageContainer;
		ImageView cover;
		TextView name;
		public TypeViewHolder(View itemView) {
			super(itemView);
			cover = (ImageView)itemView.findViewById(R.id.iv_bookCover);
			name = (TextView)itemView.findViewById(R.id.tv_name);
			itemView.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
		    int position=getAdapterPosition();
		    if (position == RecyclerView.NO_POSITION) {
		    	return;
		    }
	  		SortDetailActivity.lanuch(context, types.get(position));
		}
		
	}
}
