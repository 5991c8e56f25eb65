/*
 * Holds every endpoint address the client calls, as string constants grouped by feature. Each
 * address is built by plain string concatenation of a base and a path suffix. One base is a legacy
 * engine host whose paths sit under /App_Health_Engine/, and another is a newer platform service
 * whose paths start with /p/. A secure WebSocket base points at that same service, and an image
 * base is declared but no constant here builds on it. A few constants are bare paths with no host,
 * which whatever uses them has to prepend, and one is an absolute address on an outside host.
 * Several features are defined twice, once per host.
 */
package com.welvator.hcc.common;

/**
 * Fields of an interface are implicitly public, static and final, and every value here is a
 * compile-time constant expression, so Java copies the text into each class that reads it. After
 * changing a host or path, every class using that constant must be recompiled, or it keeps the old
 * address.
 */
public interface UrlConstants {
	//生产环境
	public static final String REALM_NAME="https://engine.example";//生产环境
	/**
	 * Base for every constant that appends a path beginning with /p/. It already includes the
	 * /shark context path and has no trailing slash, so each suffix must start with a slash or the
	 * segments run together.
	 */
	public static final String NEW_REALM_NAME="https://platform.example/shark";
	/**
	 * Uses the same host and /shark context path as NEW_REALM_NAME but the wss scheme, so the chat
	 * socket in WS_MESSAGEWS reaches the same service as the HTTPS endpoints. Changing one base
	 * without the other splits them apart.
	 */
	public static final String WS_REALM_NAME="wss://platform.example/shark";
	/**
	 * Unlike the other bases, it ends with a slash and omits /shark. A path appended to it should
	 * not start with a slash, or the result gets a doubled slash. No constant in this interface is
	 * built from it.
	 */
	public static final String IMG_REALM_NAME="https://platform.example/";
	//new api
	public static final String NEW_LOGIN=NEW_REALM_NAME +"/p/user/login";
	/**
	 * The reset_code, reset_validation and reset_password paths share one /p/user/reset_ prefix on
	 * the newer service.
	 */
	public static final String RETRIVE_AUTHCODE=NEW_REALM_NAME+"/p/user/reset_code";
	public static final String VALIDATE_AUTHCODE=NEW_REALM_NAME+"/p/user/reset_validation";
	public static final String RESET_PASSWORD=NEW_REALM_NAME+"/p/user/reset_password";
	/**
	 * Its path sits under /p/user/update/password, separate from the reset_ paths just above.
	 */
	public static final String UPDATE_PWD=NEW_REALM_NAME+"/p/user/update/password";
	/**
	 * Despite its general name, this resolves to the user icon upload path under /p/user, not a
	 * general upload. Medical report files and chat images have their own upload constants further
	 * down.
	 */
	public static final String UPLOAD_URL=NEW_REALM_NAME+"/p/user/upload/icon";
	//用户注册
	public static final String USERSREGISTER=NEW_REALM_NAME + "/p/user/register";
	//更新个人信息
	public static final String UPDATE_PERSON_INFO=REALM_NAME + "/App_Health_Engine/user/submitBaseInfo.action";
	//更新设备信息
	public static final String UPDATE_DEVICE=NEW_REALM_NAME + "/p/user/update/device";
	//查看我的设备
	public static final String DEVICE_MONITOR=NEW_REALM_NAME +"/p/monitor/listLastOneIndex";
	//查询个人信息
	public static final String QUERY_PERSON_INFO=REALM_NAME + "/App_Health_Engine/user/queryBaseInfo.action";
	//发送验证码
	public static final String PHYSICAL_RECORD_VERIFI_CODE=NEW_REALM_NAME + "/p/user/verification_code";
	//注册环信
	public static final String HX_GET_REALNAME=NEW_REALM_NAME + "/p/easemob/access_username";
	//添加推荐聊天
	public static final String HX_GET_FRIENDS=NEW_REALM_NAME + "/p/easemob/im/recommend/friends";

	//慢性病管理---智能向导
	public static final String HEALTH_GUIDE = REALM_NAME +"/App_Health_Engine/newhm/queryHmManageList.action";
	//慢性病管理---查看报告
	public static final String HEALTH_SUMUP_URL = REALM_NAME +"/App_Health_Engine/newhm/viewHmSummarize.action";
	//慢性病管理--健康方案
	public static final String HEALTH_PLAN_URL = REALM_NAME +"/App_Health_Engine/newhm/viewHmPlan.action";
	//feedback
	public static final String FEEDBACK = REALM_NAME+"/App_Health_Engine/consult/doctorFeedback?";
	//========用户模块======
	//注册生成验证码
	public static final String REGISTERGENERATEVERCODE= REALM_NAME+"/App_Health_Engine/user/registerGenerateVerCode.action";
	//用户登录
	public static final String LOGIN= REALM_NAME+"/App_Health_Engine/login/userLogin.action";
	//获取服务器版本信息
	public static final String GETSYSVERSIONSINFO= REALM_NAME+"/App_Health_Engine/system/getSysVersionsInfo.action";
	//科室介绍
	public static final String DESCINFO = REALM_NAME+"/App_Health_Engine/login/getUserDepartmentVersionInfo.action";
	//添加收藏
	public static final String ADDCOLLECT = REALM_NAME+"/App_Health_Engine/collect/addCollect.action";
	//提交血糖信息
	public static final String BG_SAVE = REALM_NAME+"/App_Health_Engine/bloodglucose/saveBloodGlucose";
	//查询用户血糖信息
	public static final String BG = REALM_NAME+"/App_Health_Engine/bloodglucose/queryBloodGlucose";
	//提交血压信息
	public static final String BP_SAVE = REALM_NAME+"/App_Health_Engine/bloodPressure/saveBloodPressure";
	//查询用户血压信息
	public static final String BP = REALM_NAME+"/App_Health_Engine/bloodPressure/queryBloodPressure";
	//提交血氧信息
	public static final String SPO_SAVE = REALM_NAME+"/App_Health_Engine/bloodOximete/saveBloodOximete";
	//查询用户血氧信息
	public static final String SPO = REALM_NAME+"/App_Health_Engine/bloodOximete/queryBloodOximete";
	//提交体重信息
	public static final String BMI_SAVE = REALM_NAME+"/App_Health_Engine/weight/saveWeight";
	//查询用户体重信息
	public static final String BMI = REALM_NAME+"/App_Health_Engine/weight/queryWeight";
	//提交睡眠信息
	public static final String BONG_PEDOMETER_SAVE_1 = "/App_Health_Engine/sleep/updateBongSleep";
	//提交计步信息
	public static final String PEDOMETER_SAVE = "/App_Health_Engine/pedometer/savePedometer";
	//查询计步信息
	public static final String PEDOMETER = "/App_Health_Engine/pedometer/queryPedometer.action";
	//查询睡眠信息
	public static final String SLEEP = "/App_Health_Engine/sleep/querySleep.action";
	//查询手环运动信息
	public static final String GETMIBONGDATA = "https://hmservice.mi-ae.com.cn/user/summary/getData";
	//查询健康日志
	public static final String QUERY_HEALTHlOG_LIST = REALM_NAME+"/App_Health_Engine/healthblog/queryHealthblogList.action";
	//提交评估信息
	public static final String SUBMIT_QUESTION = REALM_NAME+"/App_Health_Engine/healthblog/submitQuestionnaire.action";
	//获取评估信息
	public static final String VIEW_QUESTION = REALM_NAME+"/App_Health_Engine/healthblog/viewQuestionnaire.action";
	//查询最新的血压、血糖、血氧、体重信息
	public static final String NEWESTRECORDS= REALM_NAME+"/App_Health_Engine/monitor/queryNewestRecords.action";
	//查询最新推送消息类型入口
	public static final String QUERY_CATEGORY_LIST= "/App_Health_Engine/push/queryCategoryList.action";

	//查询最新推送消息
	public static final String QUERY_CONTENT_BY_PARAMETER= "/App_Health_Engine/push/queryContentByParameter.action";
	//推送上传设备信息
	public static final String USER_PUSH_INFO_QUERY= "/App_Health_Engine/push/userPushInfoQuery.action";
	//查询推送最新状态
	public static final String READ_STATUS_UPDATE= "/App_Health_Engine/push/readStatusUpdate.action";
	//修改用户信息
	public static final String UPDATE_INFO= REALM_NAME+"/App_Health_Engine/user/updateUserInfo.action";

	//健康档案 提交/查询既往病史
	public static final String HEALTH_LOG_HIS = REALM_NAME+"/App_Health_Engine/user/submitDiseasesHistory.action";
	/**
	 * Query counterpart of HEALTH_LOG_HIS: the same legacy controller path, with
	 * submitDiseasesHistory swapped for queryDiseasesHistory.
	 */
	public static final String HEALTH_LOG_HIS_QUERY = REALM_NAME+"/App_Health_Engine/user/queryDiseasesHistory.action";
	//健康档案 提交/查询家族病史
	public static final String HEALTH_LOG_FAM_HIS = REALM_NAME+"/App_Health_Engine/user/submitFamilyDisease.action";
	/**
	 * Query counterpart of HEALTH_LOG_FAM_HIS, with submitFamilyDisease swapped for
	 * queryFamilyDisease.
	 */
	public static final String HEALTH_LOG_FAM_HIS_QUERY = REALM_NAME+"/App_Health_Engine/user/queryFamilyDisease.action";
	//健康档案 提交/查询体征指标
	public static final String HEALTH_LOG_PHYSICALINDEX = REALM_NAME+"/App_Health_Engine/user/submitPhysicalSigns.action";
	/**
	 * Query counterpart of HEALTH_LOG_PHYSICALINDEX, with submitPhysicalSigns swapped for
	 * queryPhysicalSigns.
	 */
	public static final String HEALTH_LOG_PHYSICALINDEX_QUERY = REALM_NAME+"/App_Health_Engine/user/queryPhysicalSigns.action";

	// 自测 - 科室
	public static final String SELFCHECK_QUERYALLCATEGORYINFO= REALM_NAME+"/App_Health_Engine/selfcheck/queryAllCategoryinfo.action";
	// 自测 -产品列表
	public static final String SELFCHECK_QUERYCATEGORYLISTBY= REALM_NAME+"/App_Health_Engine/selfcheck/queryCategoryListBy.action";
	// 自测 -查询产品列表
	public static final String SELFCHECK_QUERYPRODUCTLIST= REALM_NAME+"/App_Health_Engine/selfcheck/queryProductList.action";
	// 查看评估报告
	public static final String SELFCHECK_VIEWASSESSMENTREPORT= REALM_NAME+"/App_Health_Engine/selfcheck/viewAssessmentReport.action";
	// 获取健康管理信息
	public static final String SELFCHECK_GETHMMANAGE= REALM_NAME+"/App_Health_Engine/newhm/getHmManage.action";
	// 查询分类下的产品列表
	public static final String SELFCHECK_QUERYPRODUCTBYCATEGORYID= REALM_NAME+"/App_Health_Engine/selfcheck/queryProductByCategoryId.action";
	// 查询该客户的评估列表
	public static final String SELFCHECK_QUERYASSESSMENT= REALM_NAME+"/App_Health_Engine/selfcheck/queryAssessmentList.action";
	// 提交测试结果
	public static final String SELFCHECK_CREATEASSESSMENTREPORT= REALM_NAME+"/App_Health_Engine/newhm/createAssessmentReport.action";
	// 查询产品列表
	public static final String SELFCHECK_QUERYPRODUCTLISTBYPAPID= REALM_NAME+"/App_Health_Engine/selfcheck/queryProductListByPapId.action";
	// 查看评估报告
	public static final String SELFCHECK_VIEWASSESSMENTREPORT_NEW= REALM_NAME+"/App_Health_Engine/newhm/viewAssessmentReport.action";
	// 查看评估报告new
	public static final String SELFCHECK_VIEWASSESSMENTREPORT_new= REALM_NAME+"/App_Health_Engine/newhm/viewAssessmentReport.action";
	// 提交问卷
	public static final String SELFCHECK_SUBMITQUESTIONNAIRE= REALM_NAME+"/App_Health_Engine/newhm/submitQuestionnaire.action";
	// 查询问题
	public static final String SELFCHECK_QUERYQUESTIONNAIRE= REALM_NAME+"/App_Health_Engine/newhm/queryQuestionnaire.action";
	// 查询评估列表
	public static final String SELFCHECK_QUERYASSESSMENT_KJZY= REALM_NAME+"/App_Health_Engine/newhm/queryAssessmentList.action";
	// 自测问卷标题列表
	public static final String SELFCHECK_LISTURL = NEW_REALM_NAME + "/p/questionnaire/gettitle";
	// 查询所有问诊列表(提交问诊第一步）
	public static final String  QUESTIONAIRE = NEW_REALM_NAME + "/p/questionnaire/item/list";
	//提交问诊列表（提交问诊第二步）
	public static final String  QUESTIONAIRESUBMIT = NEW_REALM_NAME + "/p/questionnaire/submit";
	//获取问诊（结果)
	public static final String  QUESTIONAIRERESULT= NEW_REALM_NAME + "/p/questionnaire/get/latest";
	//问诊随访
	public static final String QUESTIONAIREBASESUBMIT = NEW_REALM_NAME + "/p/questionnaire/base/submit";
	//查询问诊历史
	public static final String QUESTIONHISTORYGET = NEW_REALM_NAME + "/p/questionnaire/history";

	//健康资讯 查看频道
	public static final String HEALTH_ZIXUN = NEW_REALM_NAME + "/p/news/index";
	//查看频道下资讯信息
	public static final String CHANNEL_LIST = NEW_REALM_NAME + "/p/channel/list";
	//查看一条资讯详情
	public static final String DETAIL_HEALTH_ZIXUN = NEW_REALM_NAME + "/p/news/details";

	// 查看某个频道资讯信息
	public static final String CHANNEL_DETAIL = NEW_REALM_NAME + "/p/news/list";
	// 点击频道清空未读
	public static final String CHANNEL_LIST_REMOVE_UNREAD = NEW_REALM_NAME +"/p/news/update/readset";

	// 查询机构信息
	public static final String ORGANIZATION_DETAILS = NEW_REALM_NAME +"/p/organization/getdetail";

	// 查看体检记录列表
	public static final String PHYSICAL_RECORD_GET_RECORD = NEW_REALM_NAME +"/p/physical_examination/record";
	// 查看异常体检记录列表
	public static final String PHYSICAL_RECORD_ANALYSIS_RECORD = NEW_REALM_NAME +"/p/physical_examination/queryAbnormalPhysicalExaminationInfo";
	// 查看体检记录
	public static final String PHYSICAL_RECORD_DETAIL_RECORD = NEW_REALM_NAME +"/p/physical_examination/queryPhysicalExaminationInfo";
	// 查看体质对比
	public static final String PHYSICAL_RECORD_COMPARE_RECORD = NEW_REALM_NAME +"/p/physical_examination/queryPhysicalIndexConctrast";
	// 查看体检分析
	public static final String PHYSICAL_RECORD_SUMMARY_RECORD = NEW_REALM_NAME +"/p/physical_examination/getPhysicalExaminationSuggest";
	// 查看体检记录
	public static final String PHYSICAL_RECORD_LIST_RECORD = NEW_REALM_NAME +"/p/physical_examination/queryRecordList";

	// 修改检测报告
	public static final String UPDATE_MEDICAL_REPORT = NEW_REALM_NAME + "/p/mm/updateDetectionReport";
	// 查询检测报告
	public static final String QUERY_MEDICAL_REPORT_URL= NEW_REALM_NAME + "/p/mm/queryDetectionReport";

	// 添加就诊记录
	public static final String ADD_MEDICAL_RECORD_URL= NEW_REALM_NAME + "/p/mm/addDiagnosisTreatRecord";
	// 修改就诊记录
	public static final String UPDATE_MEDICAL_RECORD_URL = NEW_REALM_NAME + "/p/mm/updateDiagnosisTreatRecord";
	// 查询就诊记录
	public static final String QUERY_MEDICAL_RECORD_URL= NEW_REALM_NAME + "/p/mm/queryDiagnosisTreatRecord";

	// 查看检测报告
	public static final String GET_MEDICAL_RECORT_URL= NEW_REALM_NAME + "/p/mm/viewDetectionReport";
	// 上传检测报告
	public static final String UPLOAD_MEDICAL_REPORT= NEW_REALM_NAME + "/p/mm/uploadReportFile";
	// 添加检测报告
	public static final String ADD_MEDICAL_REPOORT= NEW_REALM_NAME + "/p/mm/addDetectionReport";
	// 删除上传文件
	public static final String DELETE_MEDICAL_REPORT_FILE= NEW_REALM_NAME + "/p/mm/delFile";
	// 查看就诊记录
	public static final String GET_MEDICAL_RECORD_URL= NEW_REALM_NAME + "/p/mm/viewDiagnosisTreatRecord";
	//获取历史饮食日记
	public static final String  HISTORY_FOODDIARY_LIST = NEW_REALM_NAME + "/p/foodlog/base/listFoodLogData";
	//提交饮食日记
	public static final String  SUBMITFOODDIARY= NEW_REALM_NAME + "/p/foodlog/base/submit";
	//查询最新饮食日记
	public static final String  QUERYFOODDIARY= NEW_REALM_NAME + "/p/foodlog/base/listone";
	//饮食档案
	public static final String FOOD_DIARY_FEEDBACK = NEW_REALM_NAME + "/p/foodlog/base/listFoodLogEneger";

	// 智能导诊 查询症状
	public static final String NEW_COMMIT_SYMPTOM = NEW_REALM_NAME + "/p/intelligent/clinlcalsymptom";

	// 智能导诊 查询疾病
	public static final String NEW_COMMIT_DEPARTMENT = NEW_REALM_NAME + "/p/intelligent/diseases";

	// 智能导诊 提交
	public static final String NEW_SUBMIT_INTEGENT_INFO = NEW_REALM_NAME + "/p/intelligent/submit";

	//查询机构列表
	public static final String  QUERYALLINSTITUTION= NEW_REALM_NAME + "/p/orga/list";
	//新咨询接口
	public static final String  CONSULT_NEW= REALM_NAME + "/App_Health_Engine/guidance/addGuidanceTopic.action";
	/**
	 * Resolves to queryDoctorByUserId on the legacy guidance controller, next to CONSULT_NEW.
	 * Despite the _NEW suffix, these constants use REALM_NAME, not NEW_REALM_NAME.
	 */
	public static final String  QUERYDOCTOR_NEW= REALM_NAME + "/App_Health_Engine/guidance/queryDoctorByUserId.action";
	/**
	 * Resolves to queryTheme, the list counterpart of the queryThemeDetail and commitThemeDetail
	 * paths defined below it.
	 */
	public static final String  CONSULTATION_NEW =REALM_NAME + "/App_Health_Engine/guidance/queryTheme.action";
	//query consultation details
	public static final String  QUERY_ADVICE_URL = REALM_NAME + "/App_Health_Engine/guidance/queryThemeDetail.action";

	//新的智能导诊
	//搜索查询接口
	public static final String  COMMIT_SYMPTOM = REALM_NAME + "/App_Health_Engine/intelligent/queryClinicalList.action";
	/**
	 * The name says department, but the path is queryDiseaseList; NEW_COMMIT_DEPARTMENT on the
	 * newer service likewise resolves to a diseases path. The legacy pair here and the
	 * /p/intelligent pair above both stay defined, so check which one a caller uses before
	 * changing either.
	 */
	public static final String  COMMIT_DEPARTMENT = REALM_NAME + "/App_Health_Engine/intelligent/queryDiseaseList.action";
	//提交结果接口
	public static final String  COMMIT_INTELLIGENT = REALM_NAME + "/App_Health_Engine/intelligent/intelligentGuideSubmit.action";
	// 提交咨询详情
	public static final String  COMMIT_ADVICE_URL = REALM_NAME + "/App_Health_Engine/guidance/commitThemeDetail.action";

	/**
	 * Opens the chat endpoints on the newer service. Friend and group lists, image upload and
	 * unread clearing live under /p/im. Message saving and chat info live under /p/easemob, beside
	 * HX_GET_REALNAME and HX_GET_FRIENDS near the top.
	 */
	public static final String  GETFRIENDS = NEW_REALM_NAME + "/p/im/user/getfriends";
	public static final String  GETGROUPS = NEW_REALM_NAME + "/p/im/user/getgroups";
	/**
	 * Chat image upload, separate from the icon path in UPLOAD_URL and from UPLOAD_MEDICAL_REPORT.
	 */
	public static final String  UPLOADIMG = NEW_REALM_NAME + "/p/im/upload";
	/**
	 * The path is save_message under /p/easemob, not under /p/im like most of its neighbours.
	 */
	public static final String  SENDMSG = NEW_REALM_NAME+"/p/easemob/save_message";
	public static final String  GETCHATINFO = NEW_REALM_NAME + "/p/easemob/im/chat/info";
	/**
	 * Clears unread chat messages. The news channel unread reset is a different path,
	 * CHANNEL_LIST_REMOVE_UNREAD.
	 */
	public static final String  REMOVE_UNREAD = NEW_REALM_NAME + "/p/im/unreadmessages/remove";
	//聊天websocket
	public static final String  WS_MESSAGEWS = WS_REALM_NAME + "/p/websocket/im/";
	//健康管理
	public static final String HEALTH_PROPOSAL = NEW_REALM_NAME + "/p/Scheme/base/listlastone";//最新健康方案
	/**
	 * Its Scheme path segment is capitalised, unlike nearly every other /p/ path here, and
	 * HEALTH_PROPOSAL and HEALTH_PROPOSAL_HISTORY share that spelling. Lowercasing it would
	 * produce a different path string.
	 */
	public static final String HEALTH_PROPOSAL_ID = NEW_REALM_NAME + "/p/Scheme/schemeInfo";   //根据schemeId查询健康方案

	/**
	 * Completes the scheme set of latest, by-id and history paths. The guide, medicine and
	 * health/summary groups below repeat that three-way split, while assessment has only a report
	 * view and a list.
	 */
	public static final String HEALTH_PROPOSAL_HISTORY = NEW_REALM_NAME + "/p/Scheme/schemelist";//历史健康方案
	public static final String HEALTH_FOLLOWUP_NEWEST = NEW_REALM_NAME + "/p/guide/listlastone";//最新复诊指导
	public static final String HEALTH_FOLLOWUP_HISTORY = NEW_REALM_NAME + "/p/guide/guideList";//历史复诊指导
	public static final String HEALTH_FOLLOWUP_APPOINT = NEW_REALM_NAME + "/p/guide/guideInfo";//复诊指导详情
	/**
	 * Report view on the newer service. The legacy host has its own assessment report paths in the
	 * SELFCHECK_ constants above.
	 */
	public static final String HEALTH_ASSESS = NEW_REALM_NAME + "/p/assessment/viewAssessReport";//自测报告
	public static final String HEALTH_ASSESS_HISTORY= NEW_REALM_NAME + "/p/assessment/queryAssessReportList";//历史健康自测汇总
	/**
	 * This group's paths use underscores (medicine_news, medicine_list, medicine_id), unlike the
	 * camelCase guide and assessment paths before it.
	 */
	public static final String TCM_INDENTIFY_NEWEST= NEW_REALM_NAME + "/p/medicine/medicine_news";//最新中医辨识结果
	public static final String TCM_INDENTIFY_HISTORY= NEW_REALM_NAME + "/p/medicine/medicine_list";//历史中医辨识汇总
	/**
	 * The constant carries no id, so the report to fetch has to be identified by the caller's
	 * request.
	 */
	public static final String TCM_INDENTIFY_APPOINT= NEW_REALM_NAME + "/p/medicine/medicine_id";//一次中医辨识报告
	/**
	 * The health/summary group uses short slash-separated verbs (latest, list, get) rather than
	 * the camelCase or underscored names of the groups above.
	 */
	public static final String HEALTH_SUMMARY_NEWEST= NEW_REALM_NAME + "/p/health/summary/latest";//最新健康评估汇总
	public static final String HEALTH_SUMMARY_HISTORY= NEW_REALM_NAME + "/p/health/summary/list";//历史健康评估汇总
	public static final String HEALTH_SUMMARY_APPOINT= NEW_REALM_NAME + "/p/health/summary/get";//近期某次健康评估汇总

	//提交睡眠
	public static final String NEW_SUBMIT_SLEEP = NEW_REALM_NAME+ "/p/sleep/add";
	//查询睡眠
	public static final String NEW_QUERY_SLEEP = NEW_REALM_NAME+ "/p/sleep/list";
	//bmi
	public static final String NEW_SUBMIT_BMI = NEW_REALM_NAME+ "/p/weight/add";
	/**
	 * Listing pair of NEW_SUBMIT_BMI; both use the weight path segment. This pair on the newer
	 * service coexists with BMI and BMI_SAVE on the legacy host.
	 */
	public static final String NEW_QUERY_BMI = NEW_REALM_NAME+ "/p/weight/list";

	//pedometer
	public static final String NEW_SUBMIT_PEDOMETER = NEW_REALM_NAME+ "/p/pedometer/add";
	/**
	 * Listing pair of NEW_SUBMIT_PEDOMETER. The legacy PEDOMETER and PEDOMETER_SAVE are bare paths
	 * with no host, whereas both of these carry NEW_REALM_NAME.
	 */
	public static final String NEW_QUERY_PEDOMETER = NEW_REALM_NAME+ "/p/pedometer/list";

	//bloodpressure
	public static final String NEW_SUBMIT_BLOODPRESSURE = NEW_REALM_NAME+ "/p/bloodpressure/add";
	/**
	 * Listing pair of NEW_SUBMIT_BLOODPRESSURE; the legacy equivalents are BP and BP_SAVE on
	 * REALM_NAME.
	 */
	public static final String NEW_QUERY_BLOODPRESSURE = NEW_REALM_NAME+ "/p/bloodpressure/list";

	//bloodglucose
	public static final String NEW_SUBMIT_XUETANG = NEW_REALM_NAME+ "/p/bloodglucose/add";
	/**
	 * Listing pair of NEW_SUBMIT_XUETANG under the bloodglucose segment; the legacy host's
	 * versions are BG and BG_SAVE.
	 */
	public static final String NEW_QUERY_XUETANG = NEW_REALM_NAME+ "/p/bloodglucose/list";

	//bloodoximete
	public static final String NEW_SUBMIT_XUEYANG = NEW_REALM_NAME+ "/p/bloodoximete/add";
	/**
	 * Listing pair of NEW_SUBMIT_XUEYANG under the bloodoximete segment, the same spelling the
	 * legacy SPO and SPO_SAVE paths use.
	 */
	public static final String NEW_QUERY_XUEYANG = NEW_REALM_NAME+ "/p/bloodoximete/list";

}
