/*
 * Fills a tips task from a server response. It copies the header id, the command sequence and the
 * optional extra fields, then turns the first response item, only when its code is 200, into a
 * TipsItem. That item carries this task's type, id, the raw data and requestType, which is 4
 * unless setRequestType changed it.
 */
package app.assistant;

import java.util.ArrayList;

public class TipsInstr extends BaseTipsTask {

	private static final long serialVersionUID = 1L;
	private int requestType = 4;

	/**
	 * 将服务器应答中的字段填充到本任务中
	 *
	 * @param response
	 */
	public void fillFromResponse(ServerResponse response) {
		if (response == null) {
			return;
		}
		// The header and command must be present; only the extra and the items may be null.
		headerId = response.getHeader().getId();
		commandSeq = response.getCommand().getSeq();

		ConfExtra extra = response.getExtra();
		if (extra != null) {
			extraType = extra.getType();
			summary = extra.getSummary();
			title = extra.getTitle();
			extraInfo = extra.getExtraInfo();
		}
		ArrayList<ResponseItem> items = response.getItems();
		// With a missing or empty item list, the header fields are still set but no tips item is
		// added.
		if (items == null || items.size() <= 0) {
			return;
		}

		// 只处理第一条应答
		ResponseItem fromServer = items.get(0);
		if (fromServer.getCode() == 200) {
			TipsItem tips = (TipsItem) TipsParser.parse(fromServer, response);
			if (tips != null) {
				tips.setTipsType(super.getType());
				tips.setType(super.getType());
				tips.setTaskId(super.getTaskId());
				tips.setItemData(fromServer.getData());
				tips.setRequestType(requestType);
				tipsItems.add(tips);
			}
		}
	}

	@Override
	public void prepare(CmdItem arg0) {
		super.prepare(arg0);
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

}
