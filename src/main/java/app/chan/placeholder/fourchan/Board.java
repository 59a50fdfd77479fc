/*
 * Holds a fixed table of board labels and a small value type for one board. Each label is a
 * slash-wrapped path, " - ", a title, and a trailing " *" on boards counted as NSFW. OfficialAPI
 * reads the table through getBoardList and splits each label into a Board carrying the path, the
 * title and that flag.
 */
package app.chan.placeholder.fourchan;

class Board
{
	// Raw list of boards
	private static final String[] boardArray =
	{
		"/a/ - Anime & Manga",
		"/c/ - Anime/Cute",
		"/w/ - Anime/Wallpapers",
		"/m/ - Mecha",
		"/cgl/ - Cosplay & EGL",
		"/cm/ - Cute/Male",
		"/f/ - Flash",
		"/n/ - Transportation",
		"/jp/ - Otaku Culture",		
		"/vp/ - Pok\u00e9mon",
		"/v/ - Video Games",
		"/vg/ - Video Game Generals",
		"/co/ - Comics & Cartoons",
		"/g/ - Technology",
		"/tv/ - Television & Film",
		"/k/ - Weapons",
		"/o/ - Auto",
		"/an/ - Animals & Nature",
		"/tg/ - Traditional Games",
		"/sp/ - Sports",
		"/sci/ - Science & Math",
		"/int/ - Internacional",
		"/i/ - Oekaki",
		"/po/ - Papercraft & Origami",
		"/p/ - Photography",
		"/ck/ - Food & Cooking",
		"/ic/ - Artwork/Critique",
		"/wg/ - Wallpapers/General",
		"/mu/ - Music",
		"/fa/ - Fashion",
		"/toy/ - Toys",
		"/3/ - 3DCG",
		"/diy/ - Do-It-Yourself",
		"/wsg/ - Worksafe GIF",
		"/s/ - Sexy Beautiful Women *",
		"/hc/ - Hardcore *",
		"/hm/ - Handsome Men *",
		"/h/ - Hentai *",
		"/e/ - Ecchi *",
		"/u/ - Yuri *",
		"/d/ - Hentai/Alternative *",
		"/y/ - Yaoi *",
		"/t/ - Torrents *",
		"/rs/ - Rapidshares *",
		"/hr/ - High Resolution *",
		"/gif/ - Animated GIF *",
		"/q/ - 4chan Discussion",
		"/trv/ - Travel",
		"/fit/ - Health & Fitness",
		"/x/ - Paranormal",
		"/lit/ - Literature",
		"/adv/ - Advice",
		"/mlp/ - Pony",
		"/b/ - Random *",
		"/r/ - Request *",
		"/r9k/ - ROBOT9001 *",
		"/pol/ - Politically Incorrect *",
		"/soc/ - Social *"
	};
	
	/**
	 * ref is the slash-wrapped path such as "/a/", which later goes into request URLs as is; name
	 * is the title text after " - ".
	 */
	private String ref, name;
	private boolean nsfw;
	
	// Empty constructor
	public Board()
	{
		ref = "NaN";
		name = "NaN";
		nsfw = false;
	}
	
	// Detailed constructor
	public Board(String ref, String name, boolean nsfw)
	{
		this.ref = ref;
		this.name = name;
		this.nsfw = nsfw;
	}
	
	public String getRef()
	{
		return ref;
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean NSFW()
	{
		return nsfw;
	}
	
	/**
	 * Hands back the static array itself rather than a copy, so every caller sees and shares the
	 * same table.
	 */
	public static String[] getBoardList()
	{
		return boardArray;
	}
}
