/*
 * Converts raw JSON response bodies into entity objects, with one static method per response
 * shape. Most methods read the body with org.json, take the "data" member out as JSON text and
 * pass that text to the shared Gson instance along with a TypeToken for the target type.
 * Single-object results then get statusCode and statusText copied from the top level of the body,
 * with an empty entity created first when data yields nothing. List results skip the status step
 * and can come back null. The methods keep no state apart from the shared gson field, so they can
 * be called in any order.
 */
package com.elvinix.share.network.parser;

import com.common.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvinix.share.network.entities.AttributeEntity;
import com.elvinix.share.network.entities.AuthenDetailEntity;
import com.elvinix.share.network.entities.BalanceEntity;
import com.elvinix.share.network.entities.BankCardEntity;
import com.elvinix.share.network.entities.BankEntity;
import com.elvinix.share.network.entities.BannerEntity;
import com.elvinix.share.network.entities.CardDetailEntity;
import com.elvinix.share.network.entities.CardPageEntity;
import com.elvinix.share.network.entities.CardPwdPageEntity;
import com.elvinix.share.network.entities.CateEntity;
import com.elvinix.share.network.entities.CouponPageEntity;
import com.elvinix.share.network.entities.CustomerDetailEntity;
import com.elvinix.share.network.entities.CustomerPageEntity;
import com.elvinix.share.network.entities.CustomerReasonEntity;
import com.elvinix.share.network.entities.CustomerResEntity;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.FirstCateEntity;
import com.elvinix.share.network.entities.HotSearchEntity;
import com.elvinix.share.network.entities.IncomeDetailPageEntity;
import com.elvinix.share.network.entities.IncomePageEntity;
import com.elvinix.share.network.entities.MerchantDetailEntity;
import com.elvinix.share.network.entities.OrderDetailEntity;
import com.elvinix.share.network.entities.OrderPageEntity;
import com.elvinix.share.network.entities.OwnProductPageEntity;
import com.elvinix.share.network.entities.PlatformEntity;
import com.elvinix.share.network.entities.ProductStockPageEntity;
import com.elvinix.share.network.entities.ResTypeEntity;
import com.elvinix.share.network.entities.ResourceDetailEntity;
import com.elvinix.share.network.entities.ResourcePageEntity;
import com.elvinix.share.network.entities.UpdateVersionEntity;
import com.elvinix.share.network.entities.UserDetailEntity;
import com.elvinix.share.network.entities.UserEntity;
import com.elvinix.share.network.entities.free.AssetsPageEntity;
import com.elvinix.share.network.entities.free.FreeDetailEntity;
import com.elvinix.share.network.entities.free.FreeInitDataEntity;
import com.elvinix.share.network.entities.free.FreeResourcePageEntity;
import com.elvinix.share.network.entities.free.MainDataEntity;
import com.elvinix.share.network.entities.free.PrizeInitEntity;
import com.elvinix.share.network.entities.free.UsingIntroEntity;
import com.elvinix.share.network.json.GsonFactory;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共参数解析类.
 * 
 */
public class ResponseParser {

	/**
	 * One Gson instance serves every parse method. Gson holds no per-call state and is
	 * thread-safe, so concurrent parses can share it. The field is public and not final, so
	 * reassigning it changes deserialization for all methods at once.
	 */
	public static Gson gson = GsonFactory.create();
	/**
	 * Used only by the methods that log through LogUtils.debug. The methods that dump raw bodies
	 * use the fixed tag "HttpUtil" instead.
	 */
	public static final String TAG = ResponseParser.class.getSimpleName();

	/**
	 * 解析订单详情.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static OrderDetailEntity parseOrderDetail(String jsonData) {
		// Stays null, and is returned as null, when the body is not valid JSON, because the catch
		// below only prints the stack trace.
		OrderDetailEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			// getString throws when "data" is missing, unlike the optString used by the other
			// parsers. So an order detail without data returns null, not an empty entity carrying
			// the status. When data is an object, getString returns its JSON text, and Gson parses
			// that text again below.
			String json = jsBody.getString("data");
			// The anonymous TypeToken subclass captures the full target type. For a plain class
			// this equals the class itself, but the same pattern is what keeps element types in
			// the List parsers.
			Type ft = new TypeToken<OrderDetailEntity>() {
			}.getType();
			// A Gson syntax or type-mismatch error is a runtime exception, not a JSONException. It
			// is not caught here and reaches the caller.
			obj = gson.fromJson(json, ft);
			// Gson returns null for empty text or the literal null. An empty entity is created
			// here so the status fields still have somewhere to go.
			if (obj == null) {
				obj = new OrderDetailEntity();
			}
			// Status comes from the top level of the body, not from data. For
			// {"statusCode":0,"statusText":"ok","data":{...}} the entity gets code 0 and text
			// "ok". If either key is missing, the exception fires after obj was assigned, so the
			// Gson-filled entity is still returned without status values.
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析卡密分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CardPwdPageEntity parseCardPwdPage(String jsonData) {
		// Follows the same flow as parseOrderDetail, except that optString returns an empty string
		// when "data" is absent. A body such as {"statusCode":1,"statusText":"x"} therefore yields
		// an empty page entity with code 1 rather than null.
		CardPwdPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<CardPwdPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new CardPwdPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析版本更新信息.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static UpdateVersionEntity parseUpdateVersion(String jsonData) {
		// Unwraps data and attaches status in the same way as the paged parsers, falling back to
		// an empty entity when data is absent.
		UpdateVersionEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<UpdateVersionEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			if (obj == null) {
				obj = new UpdateVersionEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			// A JSON failure here goes to LogUtils.debug under TAG rather than to printStackTrace.
			// The result is still null, or an entity missing its status, depending on where the
			// exception fired.
			LogUtils.debug(TAG, "json getCompetitionList" + e.toString());
		}

		return obj;
	}

	/**
	 * 解析投诉原因数据.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<CustomerReasonEntity> parseCustomerReasons(String jsonData) {
		// Reads complaintTypes nested inside data, not data itself. The result is null when data
		// is missing or not an object, because getJSONObject throws. It is also null when
		// complaintTypes is absent, since Gson returns null for the empty text. No status is
		// attached.
		List<CustomerReasonEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			JSONObject data = jsBody.getJSONObject("data");
			String json = data.optString("complaintTypes");
			// The List TypeToken is what lets Gson build CustomerReasonEntity elements. A raw List
			// type would produce generic maps instead.
			Type ft = new TypeToken<List<CustomerReasonEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析资源详情.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ResourceDetailEntity parseResourceDetail(String jsonData) {
		// Maps the whole body straight onto ResourceDetailEntity without unwrapping data, so the
		// entity's fields must match top-level keys. There is no empty-entity fallback and no
		// status step.
		ResourceDetailEntity obj = null;
		try {
			Type ft = new TypeToken<ResourceDetailEntity>() {
			}.getType();
			// Catching Exception also swallows Gson errors. Any failure, and a null or empty body,
			// gives null.
			obj = gson.fromJson(jsonData, ft);

		} catch (Exception e) {
			LogUtils.debug(TAG, "json getCompetitionList" + e.toString());
		}

		return obj;
	}

	/**
	 * 解析卡详情.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CardDetailEntity parseCardDetail(String jsonData) {
		// Reads the "detail" member rather than "data" and attaches no status. Any failure,
		// including a Gson error, is logged and yields null, as does a body without "detail".
		CardDetailEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("detail");
			Type ft = new TypeToken<CardDetailEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
		} catch (Exception e) {
			LogUtils.debug(TAG, "json getCompetitionList" + e.toString());
		}

		return obj;
	}


	/**
	 * 解析投诉列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CustomerPageEntity parseCustomerPage(String jsonData) {
		// Uses the data-unwrapping pattern with the empty-entity fallback, so a body without data
		// still returns an entity carrying statusCode and statusText.
		CustomerPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<CustomerPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new CustomerPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析投诉资源.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<CustomerResEntity> parseCustomerResources(String jsonData) {
		// Mirrors parseCustomerReasons but reads the complaintResources array inside data. A
		// missing data object or a missing key both lead to a null list.
		List<CustomerResEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			JSONObject data = jsBody.getJSONObject("data");
			String json = data.optString("complaintResources");
			Type ft = new TypeToken<List<CustomerResEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析投诉详情.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CustomerDetailEntity parseCustomerDetail(String jsonData) {
		// Returns a detail entity whose status is set even when data is absent. It is null only
		// when the body is not JSON.
		CustomerDetailEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<CustomerDetailEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new CustomerDetailEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析优惠券列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CouponPageEntity parseCouponPage(String jsonData) {
		// Builds the coupon page from data. Callers can check statusCode on the returned entity
		// even when the page content is empty.
		CouponPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<CouponPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new CouponPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析热搜列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<HotSearchEntity> parseHotSearches(String jsonData) {
		// data is expected to hold a JSON array. optString returns its text, and Gson turns it
		// into HotSearchEntity elements. A missing data member gives null, and no status is kept.
		List<HotSearchEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<HotSearchEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析使用说明.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static UsingIntroEntity parseUsingIntro(String jsonData) {
		// Uses the same unwrap-and-status pattern. A body with only statusCode and statusText
		// yields an empty UsingIntroEntity with those values set.
		UsingIntroEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<UsingIntroEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new UsingIntroEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析认证资料详情.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static AuthenDetailEntity parseAuthenDetail(String jsonData) {
		// Uses the same unwrap-and-status pattern. Gson errors inside data propagate, because only
		// JSONException is caught.
		AuthenDetailEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<AuthenDetailEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new AuthenDetailEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析公共部分参数.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static Entity parseEntity(String jsonData) {
		Entity obj = null;
		try {
			// 校验输入是否为合法 JSON
			new JSONObject(jsonData);
			Type ft = new TypeToken<Entity>() {
			}.getType();
			// The whole body, not its data member, is mapped onto Entity, so only top-level keys
			// that Entity declares are filled. The JSONObject built above serves only as the
			// validity check and is then discarded.
			obj = gson.fromJson(jsonData, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析资源列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ResourcePageEntity parseResourcePage(String jsonData) {
		// Unwraps data into the resource page, and the top-level status overrides nothing that
		// Gson read from inside data.
		ResourcePageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<ResourcePageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new ResourcePageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析卡分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CardPageEntity parseCardPage(String jsonData) {
		// Uses the same unwrap-and-status pattern as the other page parsers.
		CardPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<CardPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new CardPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}	
	
	/**
	 * 解析用户信息.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static UserEntity parseUser(String jsonData) {
		// Builds the user entity from data, then attaches the top-level status.
		UserEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<UserEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			// Logs the full raw body under the tag "HttpUtil". This runs only after the body
			// parsed as JSON and Gson succeeded, and before the status is set. Several sibling
			// parsers do the same.
			LogUtils.print("HttpUtil", jsonData);

			if (obj == null) {
				obj = new UserEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析免费初始化数据.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static FreeInitDataEntity parseFreeInitData(String jsonData) {
		// Uses the same pattern as parseUser, including the raw-body log and the empty-entity
		// fallback.
		FreeInitDataEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<FreeInitDataEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			LogUtils.print("HttpUtil", jsonData);

			if (obj == null) {
				obj = new FreeInitDataEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析首页数据.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static MainDataEntity parseMainData(String jsonData) {
		// Uses the same pattern as parseUser, returning an empty MainDataEntity with status when
		// data is absent.
		MainDataEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<MainDataEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			LogUtils.print("HttpUtil", jsonData);

			if (obj == null) {
				obj = new MainDataEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析奖品初始化数据.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static PrizeInitEntity parsePrizeInit(String jsonData) {
		// Uses the same pattern as parseUser, applied to PrizeInitEntity.
		PrizeInitEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<PrizeInitEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			LogUtils.print("HttpUtil", jsonData);

			if (obj == null) {
				obj = new PrizeInitEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析免费资源详情.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static FreeDetailEntity parseFreeDetail(String jsonData) {
		// Uses the same pattern as parseUser. A missing statusText after a successful Gson parse
		// still returns the filled entity, without text.
		FreeDetailEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<FreeDetailEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			LogUtils.print("HttpUtil", jsonData);

			if (obj == null) {
				obj = new FreeDetailEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析银行列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<BankEntity> parseBanks(String jsonData) {
		// Uses the list pattern: data is turned into List<BankEntity>. The result is null on
		// malformed JSON or missing data, so callers must check for null before iterating.
		List<BankEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<BankEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析广告列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<BannerEntity> parseBanners(String jsonData) {
		// Uses the list pattern for BannerEntity, with no status and a possible null result.
		List<BannerEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<BannerEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析分类列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<CateEntity> parseCates(String jsonData) {
		// Uses the list pattern for CateEntity. An empty JSON array gives an empty list, not null.
		List<CateEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<CateEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析银行卡.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<BankCardEntity> parseBankCards(String jsonData) {
		// Uses the list pattern for BankCardEntity. The top-level status is read by none of the
		// list parsers, so failures appear only as null.
		List<BankCardEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<BankCardEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析个人基本资料.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static UserDetailEntity parseUserDetail(String jsonData) {
		// Uses the same pattern as parseUser, applied to UserDetailEntity, including the raw-body
		// log.
		UserDetailEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<UserDetailEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			LogUtils.print("HttpUtil", jsonData);

			if (obj == null) {
				obj = new UserDetailEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	

	/**
	 * 解析属性列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<AttributeEntity> parseAttributes(String jsonData) {
		// Uses the list pattern for AttributeEntity, with no status attached.
		List<AttributeEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<AttributeEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 解析一级分类列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<FirstCateEntity> parseFirstCates(String jsonData) {
		// Uses the list pattern for FirstCateEntity. The result is null when data is missing.
		List<FirstCateEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<FirstCateEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析资源类型列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<ResTypeEntity> parseResTypes(String jsonData) {
		// Uses the list pattern for ResTypeEntity.
		List<ResTypeEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<ResTypeEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析平台列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<PlatformEntity> parsePlatforms(String jsonData) {
		// Uses the list pattern for PlatformEntity. A Gson mismatch, such as data holding an
		// object instead of an array, throws to the caller.
		List<PlatformEntity> obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<List<PlatformEntity>>() {
			}.getType();
			obj = gson.fromJson(json, ft);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析资产分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static AssetsPageEntity parseAssetsPage(String jsonData) {
		// Uses the same pattern as parseUser, applied to AssetsPageEntity, with the raw-body log.
		AssetsPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<AssetsPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);

			LogUtils.print("HttpUtil", jsonData);

			if (obj == null) {
				obj = new AssetsPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析免费资源分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static FreeResourcePageEntity parseFreeResourcePage(String jsonData) {
		// Uses the unwrap-and-status pattern without logging the raw body.
		FreeResourcePageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<FreeResourcePageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new FreeResourcePageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析商户详情.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static MerchantDetailEntity parseMerchantDetail(String jsonData) {
		// Uses the unwrap-and-status pattern for MerchantDetailEntity.
		MerchantDetailEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<MerchantDetailEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new MerchantDetailEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析自有商品分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static OwnProductPageEntity parseOwnProductPage(String jsonData) {
		// Uses the unwrap-and-status pattern for OwnProductPageEntity.
		OwnProductPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<OwnProductPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new OwnProductPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析商品库存分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ProductStockPageEntity parseProductStockPage(String jsonData) {
		// Uses the unwrap-and-status pattern for ProductStockPageEntity.
		ProductStockPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<ProductStockPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new ProductStockPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}	
	
	/**
	 * 解析收益余额.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static BalanceEntity parseBalance(String jsonData) {
		// Uses the unwrap-and-status pattern. A body without data returns a BalanceEntity that
		// holds only the status values.
		BalanceEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<BalanceEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new BalanceEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析收益分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static IncomePageEntity parseIncomePage(String jsonData) {
		// Uses the unwrap-and-status pattern for IncomePageEntity.
		IncomePageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<IncomePageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new IncomePageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析收益明细分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static IncomeDetailPageEntity parseIncomeDetailPage(String jsonData) {
		IncomeDetailPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			Type ft = new TypeToken<IncomeDetailPageEntity>() {
			}.getType();
			// The whole body, not data, goes to Gson here, so this entity is built from top-level
			// keys. Status is then set explicitly from jsBody, just as in the unwrapping parsers.
			obj = gson.fromJson(jsonData, ft);
			if (obj == null) {
				obj = new IncomeDetailPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * 解析订单分页列表.
	 * 
	 * @param jsonData
	 * @return
	 */
	public static OrderPageEntity parseOrderPage(String jsonData) {
		// Uses the unwrap-and-status pattern for OrderPageEntity. It returns null only when the
		// body is not valid JSON.
		OrderPageEntity obj = null;
		try {
			JSONObject jsBody = new JSONObject(jsonData);
			String json = jsBody.optString("data");
			Type ft = new TypeToken<OrderPageEntity>() {
			}.getType();
			obj = gson.fromJson(json, ft);
			if (obj == null) {
				obj = new OrderPageEntity();
			}
			obj.setStatusCode(jsBody.getInt("statusCode"));
			obj.setStatusText(jsBody.getString("statusText"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}
}
