/*
 * Declares the voice module contract: the resume, pause and quitGame hooks, plus two tables of
 * string constants. InvokeName holds the invoke names for voice operations, and
 * VoiceFunctionParams holds the parameter keys those calls carry. Both sides must use these exact
 * string values, so changing a value breaks any caller that still sends the old string, while
 * renaming a constant does not.
 */
package com.landaren.combo.interf

interface IVoxModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * Paired with pause; neither takes arguments, so any state to restore must be kept by the
     * implementation.
     */
    fun resume()

    fun pause()

    /**
     * Takes no callback, so callers get no signal when quitting finishes.
     */
    fun quitGame()

    /**
     * Invoke names for voice calls; VOX_INIT and VOX_UNINIT are the plain strings "init" and
     * "uninit".
     */
    object InvokeName {
        // The only invoke name without the VOX_ prefix; its value is still a plain snake_case
        // string.
        const val CLEAR_RANGE_AUDIO_SETTINGS = "clear_range_audio_settings"
        const val VOX_INIT = "init"
        const val VOX_UNINIT = "uninit"
        const val VOX_GET_MIC_COUNT = "get_mic_count"
        const val VOX_SET_MIC_VOLUME = "set_mic_volume"
        const val VOX_GET_MIC_VOLUME = "get_mic_volume"
        const val VOX_PAUSE_AUDIO_STREAM = "pause_audio_stream"
        const val VOX_RESUME_AUDIO_STREAM = "resume_audio_stream"
        const val VOX_UPDATE_SELF_POSITION = "update_self_position"
        const val VOX_SET_SELF_RECV_RANGE = "set_self_recv_range"
        const val VOX_ENABLE_RANGE_RECV = "enable_range_recv"
        const val VOX_SET_TEAM_MODE = "set_team_mode"
        const val VOX_SET_TEAM_ID = "set_team_id"
        const val VOX_ENTER_ROOM = "enter_room"
        const val VOX_GET_MIC_STATUS = "get_mic_status"
        const val VOX_ENABLE_MIC = "enable_mic"
        const val VOX_ENABLE_BLUETOOTH_MIC = "enable_bluetooth_mic"
        const val VOX_SET_ROOM_AUDIO_QUALITY = "set_room_audio_quality"
        const val VOX_GET_SPEAKER_STATUS = "get_speaker_status"
        const val VOX_ENABLE_SPEAKER = "enable_speaker"
        const val VOX_EXIT_ROOM = "exit_room"
        const val VOX_GET_SPEAKER_VOLUME = "get_speaker_volume"
        const val VOX_SET_SPEAKER_VOLUME = "set_speaker_volume"
        const val VOX_GET_SEND_AUDIO_STREAM_LEVEL = "get_send_audio_stream_level"
        const val VOX_GET_RECV_AUDIO_STREAM_LEVEL = "get_recv_audio_stream_level"
        const val VOX_ADD_USER_TO_BLOCK_LIST = "add_user_to_block_list"
        const val VOX_REMOVE_USER_FROM_BLOCK_LIST = "remove_user_from_block_list"
    }

    /**
     * Vox params
     */
    object VoiceFunctionParams {
        /**
         * Keys mix naming styles: TEAM_ID and TEAM_MODEL are camelCase while the rest are
         * snake_case, so values must be copied exactly.
         */
        const val TEAM_ID = "teamId"
        const val TEAM_MODEL = "teamModel"
        const val UID = "uid"
        const val ROOM_QUALITY_LEVEL = "room_quality_level"
        const val ROOM_ID = "room_id"
        const val STREAM_LEVEL_LIST = "stream_level_list"
        const val STREAM_LEVEL = "stream_level"
        /**
         * Position is given as x, y, z; it is used with VOX_UPDATE_SELF_POSITION.
         */
        const val POS_X = "x"
        const val POS_Y = "y"
        const val POS_Z = "z"
        const val RECV_RANGE = "recv_range"
        const val LOG_LEVEL = "log_level"
        const val LOG_PATH = "log_path"
        /**
         * AUTH_KEY_VER travels alongside AUTH_KEY.
         */
        const val AUTH_KEY = "auth_key"
        const val AUTH_KEY_VER = "auth_key_ver"
    }
}
