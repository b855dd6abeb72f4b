package unnamed;

import com.example.kulangxiaoyu.beans.PushedBeans;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;

/**
 * Each constructor fills one payload and leaves the others null or 0. Only column and row are
 * always set. kind, entryId and timestamp are set only by the five-argument constructor.
 * Posts give the status before the source. Subscribers read the same values under other names too:
 * type = column; status, code and state = row; data, content and response = text; id = kind; total = entryId; current = timestamp.
 */
public class ListItem
{
	public String text;
	public String subtitle;
	public byte[] imageBytes;
	public int kind;
	public long entryId;
	public long timestamp;
	public int column;
	public int row;
	public PushedBeans.PushedData.PostListData post;
	public TrendingInfoBean.NewsData news;
	public int type;
	public int status;
	public int code;
	public int state;
	public String data;
	public String content;
	public String response;
	public int id;
	public long total;
	public long current;

	public ListItem(byte[] imageBytes, int row, int column)
	{
		// Keeps the given array itself, so later changes by the caller show here.
		this.imageBytes = imageBytes;
		this.column = column;
		this.row = row;
		alias();
	}
	public ListItem(String text, int row, int column)
	{
		this.text = text;
		this.column = column;
		this.row = row;
		alias();
	}
	public ListItem(String text, String subtitle, int row, int column)
	{
		this.text = text;
		this.subtitle = subtitle;
		this.column = column;
		this.row = row;
		alias();
	}
	public ListItem(int kind, long entryId, long timestamp, int row, int column)
	{
		this.timestamp = timestamp;
		this.kind = kind;
		this.entryId = entryId;
		this.column = column;
		this.row = row;
		alias();
	}
	public ListItem(PushedBeans.PushedData.PostListData post, int row, int column)
	{
		this.post = post;
		this.column = column;
		this.row = row;
		alias();
	}
	public ListItem(TrendingInfoBean.NewsData news, int row, int column)
	{
		this.news = news;
		this.column = column;
		this.row = row;
		alias();
	}
	private void alias()
	{
		type = column;
		status = code = state = row;
		data = content = response = text;
		id = kind;
		total = entryId;
		current = timestamp;
	}
}
