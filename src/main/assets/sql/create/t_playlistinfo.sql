create table T_PlayListInfo (playlist_id text, audio_id text, audio_data text, name text, play_order text, display text, mime text, title text, album text, album_id text, artist text, track text)
