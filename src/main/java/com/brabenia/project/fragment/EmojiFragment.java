/*
 * Shows a grid of emoji characters and hands taps to a listener given through the constructor. The
 * instance initializer fills the code point table. onCreateView turns each code point into a
 * string with getEmoji and builds an eight-column GridView over those strings. The listener
 * receives the tapped position, which indexes the same emojis array.
 */
package com.brabenia.project.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：网格显示表情，点中的位置交给创建者的 OnItemClickListener，
 * 由它用 getEmoji(emojis[position]) 取出表情文字插入输入框
 */
public class EmojiFragment extends Fragment {
    /**
     * 表情的 Unicode 码点（U+1F600 起的 80 个笑脸）
     */
    public int[] emojis = new int[80];

    {
        // Runs for both constructors, so the table is full before onCreateView reads it; emojis[0]
        // is 0x1F600 and emojis[79] is 0x1F64F.
        for (int i = 0; i < emojis.length; i++) {
            emojis[i] = 0x1F600 + i;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * With this constructor the listener stays null, so taps on the grid do nothing.
     */
    public EmojiFragment() {
    }

    public EmojiFragment(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String getEmoji(int unicode) {
        // Code points above 0xFFFF become a surrogate pair, so each string is two chars long;
        // 0x1F600 becomes 0xD83D 0xDE00.
        return new String(Character.toChars(unicode));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> items = new ArrayList<>();
        for (int emoji : emojis) {
            items.add(getEmoji(emoji));
        }
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(8);
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the stock row layout's TextView and changes only its centering and its
                // 24sp size, so each cell shows one large glyph.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return tv;
            }
        });
        gridView.setOnItemClickListener(onItemClickListener);
        return gridView;
    }
}
