create table T_MediaInfo (audio_id text, data text, display_name text, mime_type text, title text, album text, album_id text, artist text, artist_id text, track text)
