/*
 * Maps radio-station JSON and player payloads onto the FM beans and back. The JSON comes in two
 * layouts: a camelCase one, and a snake_case one used by the snake, info and schedule readers.
 * Every field is read with org.json's opt methods, so a missing key becomes 0 or an empty string
 * instead of throwing. toPlayContent and toFmContent convert between FMContent and the generic
 * PlayContent. Most fields go into PlayContent's key-value map; name and url go into its own
 * fields.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.bean.PlayContent;

import category.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmConverter {

	public static boolean canPlay(FMContent fm) {
		return false;
	}

	/**
	 * Missing keys give 0 and an empty name. Nothing is validated, so any object still yields a
	 * bean.
	 */
	public static CategoryInfo categoryFromJson(JSONObject json) {
		CategoryInfo bean = new CategoryInfo();
		bean.setCategoryId(json.optLong("categoryId"));
		bean.setName(json.optString("name"));
		return bean;
	}

	public static FMContent fmContentFromJson(JSONObject json) {
		FMContent bean = new FMContent();
		bean.setListenerCount(json.optInt("listenerCount"));
		bean.setHz(json.optString(""));
		bean.setProgramName(json.optString("programName"));
		bean.setLocationId(json.optInt("locationId"));
		bean.setName(json.optString("name"));
		bean.setPic(json.optString(""));
		bean.setProgramCompere(json.optInt("programCompere"));
		bean.setCategoryId(json.optInt("categoryId"));
		bean.setUrl(json.optString("url"));
		bean.setProgramId(json.optInt("programId"));
		bean.setChannelId(json.optString("channelId"));
		return bean;
	}

	/**
	 * Fills the same bean as fmContentFromJson but from snake_case input, where the names differ:
	 * channel_name fills name, flow_url fills url and location_key fills locationId.
	 */
	public static FMContent fmContentFromSnakeJson(JSONObject json) {
		FMContent bean = new FMContent();
		bean.setListenerCount(json.optInt("listener_count"));
		bean.setHz(json.optString(""));
		bean.setProgramName(json.optString("program_name"));
		bean.setLocationId(json.optInt("location_key"));
		bean.setName(json.optString("channel_name"));
		bean.setPic(json.optString("channel_image_url"));
		bean.setProgramCompere(json.optInt("program_compere"));
		bean.setCategoryId(json.optInt("category_key"));
		bean.setUrl(json.optString("flow_url"));
		bean.setProgramId(json.optInt("program_key"));
		bean.setChannelId(json.optString("channel_key"));
		return bean;
	}

	/**
	 * Reads the same snake_case channel fields as fmContentFromSnakeJson, but into an FmInfo, and
	 * keeps program_compere as a string. dateTime is stored unchanged and may be null.
	 */
	public static FmInfo fmInfoFromJson(JSONObject json, Long dateTime) {
		FmInfo bean = new FmInfo();
		bean.setDateTime(dateTime);
		bean.setListenerCount(json.optInt("listener_count"));
		bean.setHz(json.optString(""));
		bean.setProgramName(json.optString("program_name"));
		bean.setLocationId(json.optInt("location_key"));
		bean.setName(json.optString("channel_name"));
		bean.setPic(json.optString("channel_image_url"));
		bean.setProgramCompere(json.optString("program_compere"));
		bean.setCategoryId(json.optInt("category_key"));
		bean.setUrl(json.optString("flow_url"));
		bean.setProgramId(json.optInt("program_key"));
		bean.setChannelId(json.optString("channel_key"));

		// next_program is optional. When it is absent, nextProgram is left unset; when it is
		// present, only its name and time are copied.
		JSONObject programJson = json.optJSONObject("next_program");
		if (programJson != null) {
			FmSchedule.FmProgram program = new FmSchedule.FmProgram();
			program.setTitle(programJson.optString("program_name"));
			program.setDate(programJson.optString("program_time"));
			bean.setNextProgram(program);
		}
		return bean;
	}

	public static FmSchedule fmScheduleFromJson(JSONObject json, Long dateTime) {
		FmSchedule bean = new FmSchedule();
		bean.setDateTime(dateTime);
		bean.ignoreText1(json.optString("date_time"));
		bean.ignoreText2(json.optString("time_zone"));
		bean.ignoreNumber2(json.optInt("state_code"));
		bean.ignoreNumber1(json.optInt("channel_key"));
		// programs is always set, so a missing or empty program_list gives an empty list rather
		// than null. Entries keep the array's order.
		List<FmSchedule.FmProgram> programs = new ArrayList<FmSchedule.FmProgram>();
		JSONArray programList = json.optJSONArray("program_list");
		if (programList != null && programList.length() != 0) {
			for (int i = 0; i < programList.length(); i++) {
				JSONObject pro = programList.optJSONObject(i);
				FmSchedule.FmProgram program = new FmSchedule.FmProgram();
				program.setDate(pro.optString("program_time"));
				program.setTitle(pro.optString("program_name"));
				programs.add(program);
			}
		}
		bean.setPrograms(programs);
		return bean;
	}

	public static Location locationFromJson(JSONObject json) {
		Location bean = new Location();
		bean.setLocationId(json.optInt("locationId"));
		bean.setName(json.optString("name"));
		return bean;
	}

	/**
	 * Reads back the keys that toPlayContent writes. name and url come from PlayContent's own
	 * fields, not from its map.
	 */
	public static FMContent toFmContent(PlayContent playContent) {
		FMContent content = new FMContent();
		content.setListenerCount(playContent.getInt("listenerCount"));
		content.setHz(playContent.getString(""));
		content.setProgramName(playContent.getString("programName"));
		content.setLocationId(playContent.getInt("locationId"));
		content.setName(playContent.name);
		content.setPic(playContent.getString(""));
		content.setProgramCompere(playContent.getInt("programCompere"));
		content.setCategoryId(playContent.getInt("categoryId"));
		content.setUrl(playContent.url);
		content.setProgramId(playContent.getInt("programId"));
		content.setChannelId(playContent.getString("channelId"));
		return content;
	}

	/**
	 * contentType is fixed at 5 for every FM item. The other fields are copied under the camelCase
	 * keys that toFmContent reads back.
	 */
	public static PlayContent toPlayContent(FMContent content) {
		PlayContent playContent = new PlayContent();
		playContent.contentType = 5;
		playContent.put("listenerCount", content.getListenerCount());
		playContent.put("", content.getHz());
		playContent.put("programName", content.getProgramName());
		playContent.put("locationId", content.getLocationId());
		playContent.name = content.getName();
		playContent.put("", content.getPic());
		playContent.put("programCompere", content.getProgramCompere());
		playContent.put("categoryId", content.getCategoryId());
		playContent.url = content.getUrl();
		playContent.put("programId", content.getProgramId());
		playContent.put("channelId", content.getChannelId());
		return playContent;
	}

}
