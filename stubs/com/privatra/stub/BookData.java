// Part of the stand-in book service (BookService): its small data set, written for this project: a
// few books in the app's categories with short chapters (one paid), and the starting accounts.
package com.privatra.stub;

import java.util.ArrayList;
import java.util.List;

class BookData {
	/** The app's category names; a book's category is its index here plus one. */
	static final String[] CATEGORIES = { "玄幻奇幻", "武侠仙侠", "都市言情", "历史军事", "科幻灵异", "网游竞技" };
	/** The price of a paid chapter, in the account's Money. */
	static final int VIP_PRICE = 20;

	static List<StubBook> books() {
		List<StubBook> list = new ArrayList<StubBook>();
		StubBook b = book(list, 1001, "青石灯", "林听雨", 1, true, false, 980, 3,
				"少年阿岚守着一盏只在有人说真话时才会亮的青石灯，在雪夜里遇见了北方来的陌生人。");
		chapter(b, 1, "第一章 灯下少年", "青石镇的夜来得早。少年阿岚守着祖父留下的一盏青石灯，灯芯不用油，只在有人说真话时才会亮起。\n这一晚，灯忽然自己亮了，照见门外站着一个浑身是雪的陌生人。");
		chapter(b, 2, "第二章 雪夜来客", "陌生人说他从北方的群山而来，要找一盏能照见人心的灯。阿岚没有说话，只是把灯往身后藏了藏。\n灯光却越来越亮，把两个人的影子投在墙上，像两棵并肩的树。");
		chapter(b, 3, "第三章 出镇", "天亮时，阿岚提着灯跟陌生人走出了青石镇。镇口的老槐树落下最后一片叶子。\n他回头看了一眼，知道自己很久以后才会回来，而那时灯里照见的，会是另一个自己。");
		b = book(list, 1002, "云海骑鲸记", "苏晚舟", 1, false, true, 760, 8,
				"渔家女小满在云海里看见了百年一现的白鲸，决定造一条能在云上航行的船。");
		chapter(b, 1, "第一章 云上的鲸", "传说云海深处住着一头白鲸，每百年浮出云面一次。\n渔家女小满在晒网时看见了它的背脊，像一座缓缓移动的雪山。");
		chapter(b, 2, "第二章 鲸歌", "白鲸的歌声传遍了整个海湾，听见歌声的人都会梦见同一片星空。\n小满决定造一条能在云上航行的船。");
		vipChapter(b, 3, "第三章 启航", "船在第七个夜晚完工。小满把父亲的旧罗盘挂在桅杆上。\n罗盘的指针第一次不指向北方，而是指向了头顶的云。");
		b = book(list, 1003, "一剑霜寒", "江不语", 2, true, false, 640, 2,
				"剑客沈寒在霜降那天赴一场十年前的比剑之约。");
		chapter(b, 1, "第一章 霜降", "霜降那天，剑客沈寒在城外的茶棚里坐了一整天。\n他在等一个十年前约好比剑的人。");
		chapter(b, 2, "第二章 旧约", "日落时那人终于来了，却已白发苍苍。两人没有拔剑，只是对饮了一壶冷茶。\n沈寒这才明白，十年里最难赢的对手，是时间。");
		b = book(list, 1004, "竹林听剑", "江不语", 2, false, false, 420, 7,
				"小道士清和在终年有风的竹林里练剑，要从竹叶声里听出剑意。");
		chapter(b, 1, "第一章 竹声", "山中竹林终年有风。小道士清和每天清晨在林中练剑。\n他的师父说，等他能从竹叶声里听出剑意，才算入门。");
		chapter(b, 2, "第二章 入门", "这一天风停了，竹叶却还在响。\n清和闭上眼，听见的不是叶声，而是远处一柄剑出鞘的声音。");
		b = book(list, 1005, "雨巷咖啡馆", "苏晚舟", 3, false, true, 880, 6,
				"老城区的巷子里有一家只在雨天营业的咖啡馆。");
		chapter(b, 1, "第一章 雨天", "老城区的巷子里有一家只在雨天营业的咖啡馆。\n林夏第一次推门进去时，店主正在给一盆薄荷浇水。");
		chapter(b, 2, "第二章 薄荷拿铁", "店主给她做了一杯薄荷拿铁，说这是只给第一次来的客人的。\n林夏后来常常在雨天来，却再也没有喝到那个味道。");
		b = book(list, 1006, "长河落日", "陈北辰", 4, true, false, 530, 1,
				"年轻的校尉韩烈在边关守着一座小小的烽火台。");
		chapter(b, 1, "第一章 戍边", "边关的冬天很长。年轻的校尉韩烈守着一座小小的烽火台，\n每天看着长河尽头的落日。");
		chapter(b, 2, "第二章 烽烟", "那一年春天，烽火终于燃起。\n韩烈点燃狼烟时才发现，他等了三年的，原来是一个回家的理由。");
		b = book(list, 1007, "第七颗星", "周不眠", 5, false, false, 710, 5,
				"天文台的值班员在凌晨收到一段来自空无一物的天区的信号。");
		chapter(b, 1, "第一章 信号", "天文台的值班员周默在凌晨三点收到一段规律的信号，\n来源是北斗第七星旁一片本该空无一物的天区。");
		chapter(b, 2, "第二章 回信", "他用旧电台发出了一句问候。四分钟后，回信到了，\n内容是他自己的声音，说的是明天他才会说的话。");
		b = book(list, 1008, "最后一局", "许一白", 6, false, false, 590, 4,
				"退役的电竞选手收到一个和自己打法一模一样的陌生账号的邀请。");
		chapter(b, 1, "第一章 退役", "电竞选手阿白宣布退役的那天晚上，\n游戏里一个陌生账号向他发来了对战邀请。");
		chapter(b, 2, "第二章 对手", "那个账号的打法和他一模一样，连失误的习惯都一样。\n阿白握紧鼠标，决定再打最后一局。");
		return list;
	}

	/** The starting accounts: "reader" without money, "richreader" with enough for a paid chapter. */
	static List<StubUser> users() {
		List<StubUser> list = new ArrayList<StubUser>();
		StubUser u = new StubUser(1, "reader", BookService.md5("123456"), "reader@mail.example", "a1f3c9e2");
		u.nickname = "读者";
		u.baiduId = "baidu-reader";
		u.baiduRefreshToken = "rt-reader-1";
		list.add(u);
		u = new StubUser(2, "richreader", BookService.md5("123456"), "rich@mail.example", "b7d20e54");
		u.nickname = "书虫";
		u.money = 100;
		list.add(u);
		return list;
	}

	private static StubBook book(List<StubBook> list, int id, String name, String author, int category,
			boolean finished, boolean female, int hits, int updated, String info) {
		StubBook b = new StubBook(id, name, author, category, CATEGORIES[category - 1], finished, female,
				hits, updated, info);
		list.add(b);
		return b;
	}

	private static void chapter(StubBook b, int n, String name, String text) {
		b.chapters.add(new StubChapter(b.id * 100 + n, name, text, false));
	}

	private static void vipChapter(StubBook b, int n, String name, String text) {
		b.chapters.add(new StubChapter(b.id * 100 + n, name, text, true));
	}
}
