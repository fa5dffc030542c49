/*
 * Holds the Traditional Chinese strings for button labels, dialog titles and error messages as
 * public static arrays that callers read by position. Entries in texts run from 2 to 13 as their
 * trailing comments mark, with index 0 holding an HTML attribution line and index 1 the bare link
 * target from that line. Index 12 and index 13 are the same help text, except that 13 leaves out
 * the final tip about speaking several sentences at once.
 */
package com.iflytek.aipsdk.resource;

/**
 * The class has no methods, so an array's position is its only key: inserting an entry shifts
 * every later index. The errors array starts with an empty string at 0, so message codes begin at
 * 1. The arrays are not final, so any code can replace them.
 */
public class ResourceTW {

	/*-----------------public start-----------------*/
	// 自定义按钮
	public static String[] texts = new String[]{
		"Powered by <a href=\"http://help.example/msc/help.html\">Example Voice</a> ",
		"http://help.example/msc/help.html",
		
		"知道了",	//2
		"詳細",		//3
		"取消",		//4
		"說完了",	//5
		"設置",		//6
		"更多",		//7
		"重新說話",	//8
		"重試",		//9
		"錄音回放",	//10
		"重新獲取結果",//11
		
		//帮助信息
		"1.請保持語速適中\n"
		+"2.距離麥克風10釐米左右\n"
		+"3.請在相對安靜環境下使用\n"
		+"4.一次可以說幾句話哦",	//12
		
		"1.請保持語速適中\n"
		+"2.距離麥克風10釐米左右\n"
		+"3.請在相對安靜環境下使用\n",	//13, 不需要提示"一次可以說幾句話哦"的业务使用该字段
	};

	// 標題
	public static String[] titles = new String[]{
		"使用幫助",
		"正在連接服務器...",
		"請說出內容",
		"正在獲取內容...",
		"正在獲取音頻...",
		"出錯",
		"示例語音合成",
		"正在上傳數據",
	};

	// 錯誤提示
	public static String[] errors = new String[]{
		"",//0

		// common
		"沒有檢查到網絡", // 1
		"網絡連接超時",
		"網絡連接發生異常",
		"未設置有效權限",
		"無法解析的結果",

		"無法連接服務，請檢查網絡",

		// msc
		"無效的參數", // 7
		
		"發生未知錯誤",
		"啟動錄音失敗",

		"沒有匹配的結果",
		"您好像沒有說話哦",

		// semantic
		"無法支持的編碼格式", // 12
		"無有效的文本信息",

		// isr
		"無法讀寫文件", // 14

		// tts
		"播放音頻錯誤", // 15

		// common
		"內存不足", // 16

		// messagetranslate
		"文本過長", // 17

		// grammar
		"用戶校驗失敗", // 18
		"網絡繁忙，請稍後", // 19
		"上傳數據格式不正確", // 20
		"未找到有效的語法文件", // 21

		// common
		"無法找到本地資源", // 22
		"無效的用戶名", // 23
		"密碼錯誤", // 24

		// pa
		"未經授權的語音應用", // 25

		"系統未安裝瀏覽器，請安裝后再查看", // 26

		// msc
		"引擎繁忙，請稍候", // 27
		"引擎初始化失敗", // 28
		"組件未安裝", // 29
		"本地引擎錯誤", // 30
		"腳本運行錯誤", // 31

		"無效的授權", //32

		//图片业务错误
		"您好像沒有傳圖片哦",  //33
		"您的圖片中未檢測到內容",
		"無語音或音量太小",
		"信噪比低或有效語音過短",
		"非試卷數據",		//37
		"試卷內容有誤",
		"錄音格式有誤",
		"其他評測數據異常",
		"試卷格式有誤",
		"存在未登錄詞",			//42
		
		//人臉錯誤碼
		"未檢測到人臉 ",	//43
		"人臉向左偏 ",
		"人臉向右偏 ",
		"人臉順時針旋轉",
		"人臉逆時針旋轉",
		"圖片尺寸錯誤",
		"圖片光照異常",
		"人臉被遮擋",
		"非法模型數據",
		"輸入數據類型非法",
		
		"輸入的數據不完整",
		"輸入的數據過多",
		"內核異常",
		"rgn超過最大支持次數9",  //56
		"音頻波形發生截幅",
		"太多噪音",
		"聲音太小",
		"沒檢測到音頻",
		"音頻太短",
		"音頻內容與給定文本不壹致",
		"音頻長達不到自由說的要求",
		"聲紋模型數據在hbase中找不到",
		"未找到模型",
		"模型已存在",
		"模型訓練中",
		
	};
	
	//錯誤碼
	public static String[] error_tag = {
		"錯誤碼",
		"發生未知錯誤",
	};
}
