package adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.curation.curation.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of curation articles on the article pages, one row per article showing its title.
 * It starts empty and shows the articles that the page holds in it.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    private final List<Article> articles = new ArrayList<>();

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ArticleViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        title.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ArticleViewHolder(title);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        holder.title.setText(articles.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
