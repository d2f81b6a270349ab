/*
 * Shows a static statement page from its layout under a title bar whose left button finishes the
 * hosting activity. onCreate adds nothing beyond the base page.
 */
package app.assistant;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;

public class RootStatementPage extends BasePage {
    public RootStatementPage(Context context) {
        super(context, R.layout.layout_root_statement_page);

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public PageTemplate buildTemplate() {
        String title = ResourceHelper.getInstance().getString(R.string.award_root_successed);
        final SecCommonPageTemplate template =  new SecCommonPageTemplate(mContext, title, true, getActivity());
        // The left button closes the whole hosting activity, not just this page.
        template.setLeftOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                getActivity().finish(); 
            }
        });
        return template;
    }
    
}
