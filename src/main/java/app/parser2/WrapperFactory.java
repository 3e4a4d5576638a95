/*
 * Maps each kind of outgoing request to the parser that will turn its response bytes into a
 * result. wrap tests the request against a long chain of instanceof checks in a fixed order and
 * builds a fresh parser from the first match. Many parsers receive the request itself so they can
 * read its fields, while others are built with no arguments. Requests that match no branch get
 * null, and so do cloud operations of an unlisted kind and purchase events with an unlisted
 * purchase type. The result is a raw ByteParser, so its result type is not checked at compile
 * time.
 */
package app.parser2;

import cn.zenrevik.open.base.PurchasedType;

import app.log.event.ActionRequest;
import app.log.event.AlbumQueryRequest;
import app.log.event.AlbumRefRequest;
import app.log.event.AlbumRequest;
import app.log.event.AlbumSearchRequest;
import app.log.event.ArtistAlbumRequest;
import app.log.event.ArtistIndexRequest;
import app.log.event.ArtistListRequest;
import app.log.event.ArtistQueryRequest;
import app.log.event.ArtistSearchRequest;
import app.log.event.BillboardIdsRequest;
import app.log.event.BillboardMusicRequest;
import app.log.event.BillboardRequest;
import app.log.event.CgiRequest;
import app.log.event.ChangeNotifyEvent;
import app.log.event.ChildrenRequest;
import app.log.event.ClickEvent;
import app.log.event.CollectEvent;
import app.log.event.CollectStatusEvent;
import app.log.event.CollectedEvent;
import app.log.event.CounterEvent;
import app.log.event.CountTimeEvent;
import app.log.event.DailyDiscoveryEvent;
import app.log.event.DailyHotEvent;
import app.log.event.DailyNewEvent;
import app.log.event.DailyRecommendEvent;
import app.log.event.DailyReviewEvent;
import app.log.event.DefaultRequest;
import app.log.event.DirectSearchRequest;
import app.log.event.ExposureEvent;
import app.log.event.FiveOneAlbumRequest;
import app.log.event.HiresZoneRequest;
import app.log.event.HolidayRequest;
import app.log.event.HomeClassifyRequest;
import app.log.event.IdListRequest;
import app.log.event.ImpressionEvent;
import app.log.event.ItemIdRequest;
import app.log.event.KeywordRequest;
import app.log.event.LastIdRequest;
import app.log.event.LaunchEvent;
import app.log.event.ListCallbackEvent;
import app.log.event.ListOperationEvent;
import app.log.event.LongArrayEvent;
import app.log.event.LyricRequest;
import app.log.event.MinimalRequest;
import app.log.event.NewMusicRequest;
import app.log.event.NumericEvent;
import app.log.event.OffsetRequest;
import app.log.event.OperationRequest;
import app.log.event.PagedListRequest;
import app.log.event.PagedRequest;
import app.log.event.PayBarSwitchEvent;
import app.log.event.PaySwitchEvent;
import app.log.event.PaySwitchQualityEvent;
import app.log.event.PlainRequest;
import app.log.event.PlaylistSearchRequest;
import app.log.event.PurchaseTypeEvent;
import app.log.event.RadioEvent;
import app.log.event.RadioMusicEvent;
import app.log.event.RadioRequest;
import app.log.event.RadioSearchRequest;
import app.log.event.RadioStationRequest;
import app.log.event.RangeRequest;
import app.log.event.RecommendRequest;
import app.log.event.ResourceIdRequest;
import app.log.event.SearchAllRequest;
import app.log.event.SessionTokenRequest;
import app.log.event.ShortcutEvent;
import app.log.event.SimpleChangeEvent;
import app.log.event.SimpleRequest;
import app.log.event.SongListRequest;
import app.log.event.SongListTypeRequest;
import app.log.event.SongListVipEvent;
import app.log.event.SongSearchRequest;
import app.log.event.TagSongRequest;
import app.log.event.TimestampRequest;
import app.log.event.TryTokenRequest;
import app.log.event.UserIdRequest;
import app.log.event.UserRequest;
import app.log.event.VoiceTipEvent;
import app.log.event.ZoneRadioMoreEvent;
import app.log.event.ZoneRadioMoreRequest;

import app.parser3.AlbumDetailParser;
import app.parser3.AlbumListParser;
import app.parser3.AlbumListParser2;
import app.parser3.AlbumListParser3;
import app.parser3.AlbumListParser4;
import app.parser3.AlbumPayInfoParser;
import app.parser3.AlbumParser;
import app.parser3.AlbumSearchParser;
import app.parser3.ArtistCategoryParser;
import app.parser3.ArtistInfoParser;
import app.parser3.ArtistListParser;
import app.parser3.BandMusicListParser;
import app.parser3.BillboardListParser;
import app.parser3.BillboardParser;
import app.parser3.CarRecParser;
import app.parser3.CategoryListParser;
import app.parser3.CategoryParser;
import app.parser3.CategoryTagParser;
import app.parser3.CategoryTreeParser;
import app.parser3.EmptyMusicParser;
import app.parser3.ErrorInfoParser;
import app.parser3.FilteredMusicParser;
import app.parser3.HiResZoneParser;
import app.parser3.HotKeyAssociationParser;
import app.parser3.HotKeywordParser;
import app.parser3.LyricParser;
import app.parser3.ListenTokenParser;
import app.parser3.MusicFlagParser;
import app.parser3.MusicInfoParser;
import app.parser3.MusicListParser2;
import app.parser3.MusicListParser3;
import app.parser3.MusicParser;
import app.parser3.MusicSearchParser;
import app.parser3.PaySwitchParser;
import app.parser3.PlaySuperParser;
import app.parser3.PlaylistPageParser;
import app.parser3.PurchasedAlbumParser;
import app.parser3.PurchasedMusicParser;
import app.parser3.RadioListParser;
import app.parser3.RadioPageParser;
import app.parser3.RankListParser;
import app.parser3.SearchDirectParser;
import app.parser3.SearchKeywordParser;
import app.parser3.SongListInfoParser;
import app.parser3.SongListPageParser;
import app.parser3.SongListParser2;
import app.parser3.SongListParser3;
import app.parser3.SoundSceneParser;
import app.parser3.SubscribeArtistParser;
import app.parser3.TagAlbumListParser;
import app.parser3.TipListParser;
import app.parser3.TitleListParser;
import app.parser3.UserAlbumListParser;
import app.parser3.VipInfoParser;
import app.parser3.VipSongListParser;
import app.parser3.YoungModeIndexParser;
import app.parser3.YoungmodeRankParser;
import app.parser3.ZoneInfoListParser;
import app.parser3.ZoneListParser;
import app.parser3.ZoneRadioDataParser;
import app.parser3.ZoneRadioParser;

import cloudops.CloudOperation;
import cloudops.MusicFavoriteStateOperation;
import cloudops.MusicListDetailOperation;
import cloudops.MusicListSyncOperation;
import cloudops.TrackListOperation;
import cloudops.UserMusicListOperation;

import app.musiclist2.AddMusicListParser;
import app.musiclist2.CheckMusicParser;
import app.musiclist2.DefaultParser;
import app.musiclist2.FavoriteStateParser;
import app.musiclist2.UserMusicListParser;

/**
 * Has no fields; wrap keeps no state between calls.
 */
public class WrapperFactory {

    /**
     * Builds a new parser on each call. The first matching branch wins, so a request whose class
     * extends or implements two listed types gets the parser of whichever is tested first, and
     * moving a branch can change what a subtype receives. A null request matches nothing and
     * yields null.
     */
    public static ByteParser wrap(CgiRequest r) {
        if (r instanceof SimpleRequest) {
            // SimpleRequest is tested first, so it and any subtype always reach
            // SearchKeywordParser; the cast selects the constructor taking that request type.
            return new SearchKeywordParser((SimpleRequest) r);
        } else if (r instanceof LastIdRequest) {
            // MusicListParser2 is shared with DailyRecommendEvent, LongArrayEvent and
            // NewMusicRequest further down, each passed as a plain CgiRequest.
            return new MusicListParser2(r);
        } else if (r instanceof SongListTypeRequest) {
            // PlaylistPageParser is also used for PlaylistSearchRequest, TagSongRequest and
            // HomeClassifyRequest, all passed without a cast.
            return new PlaylistPageParser(r);
        } else if (r instanceof MinimalRequest) {
            return new CategoryListParser((MinimalRequest) r);
        } else if (r instanceof ArtistListRequest) {
            // ArtistListParser is built here from the cast request and again below, for
            // ArtistSearchRequest, from the uncast one, so it accepts both forms.
            return new ArtistListParser((ArtistListRequest) r);
        } else if (r instanceof BillboardIdsRequest) {
            // The ids request and the music request are separate branches with separate parsers;
            // BillboardRequest is handled much later by BillboardListParser.
            return new BillboardParser((BillboardIdsRequest) r);
        } else if (r instanceof BillboardMusicRequest) {
            return new SongListParser2((BillboardMusicRequest) r);
        } else if (r instanceof RadioEvent) {
            // RadioPageParser also serves RadioSearchRequest, which is passed uncast.
            return new RadioPageParser((RadioEvent) r);
        } else if (r instanceof RadioMusicEvent) {
            return new FilteredMusicParser((RadioMusicEvent) r);
        } else if (r instanceof ArtistAlbumRequest || r instanceof AlbumSearchRequest) {
            // Either of two request types leads to AlbumSearchParser, given the request uncast.
            return new AlbumSearchParser(r);
        } else if (r instanceof AlbumRequest
                || r instanceof SongListRequest
                || r instanceof SearchAllRequest
                || r instanceof SongSearchRequest
                || r instanceof ArtistQueryRequest
                || r instanceof DailyHotEvent
                || r instanceof DailyReviewEvent
                || r instanceof DailyNewEvent
                || r instanceof DailyDiscoveryEvent) {
            // Nine request types share MusicSearchParser here, and AlbumQueryRequest reaches the
            // same parser near the end of the chain; it receives the plain request.
            return new MusicSearchParser(r);
        } else if (r instanceof PlaylistSearchRequest) {
            return new PlaylistPageParser(r);
        } else if (r instanceof ArtistSearchRequest) {
            return new ArtistListParser(r);
        } else if (r instanceof RadioSearchRequest) {
            return new RadioPageParser(r);
        } else if (r instanceof LyricRequest) {
            return new LyricParser(r);
        } else if (r instanceof ClickEvent) {
            return new MusicInfoParser((ClickEvent) r);
        } else if (r instanceof DailyRecommendEvent) {
            return new MusicListParser2(r);
        } else if (r instanceof ExposureEvent) {
            return new ZoneListParser((ExposureEvent) r);
        } else if (r instanceof SongListVipEvent) {
            return new VipSongListParser(r);
        } else if (r instanceof SessionTokenRequest) {
            return new HotKeywordParser((SessionTokenRequest) r);
        } else if (r instanceof ResourceIdRequest) {
            return new SongListInfoParser((ResourceIdRequest) r);
        } else if (r instanceof KeywordRequest) {
            return new ArtistInfoParser((KeywordRequest) r);
        } else if (r instanceof LongArrayEvent) {
            // Third request type mapped to MusicListParser2.
            return new MusicListParser2(r);
        } else if (r instanceof ChildrenRequest) {
            return new SongListPageParser((ChildrenRequest) r);
        } else if (r instanceof DefaultRequest) {
            return new CategoryTagParser((DefaultRequest) r);
        } else if (r instanceof HolidayRequest) {
            return new SongListParser3(r);
        } else if (r instanceof OffsetRequest) {
            return new MusicParser(r);
        } else if (r instanceof ItemIdRequest) {
            // ItemIdRequest and UserIdRequest both get an AlbumDetailParser built with no
            // arguments, so nothing from the request reaches the parser.
            return new AlbumDetailParser();
        } else if (r instanceof NewMusicRequest) {
            return new MusicListParser2(r);
        } else if (r instanceof BillboardRequest) {
            // Tested after BillboardIdsRequest and BillboardMusicRequest, so a request that is
            // also one of those types never reaches BillboardListParser.
            return new BillboardListParser((BillboardRequest) r);
        } else if (r instanceof TimestampRequest) {
            return new BandMusicListParser((TimestampRequest) r);
        } else if (r instanceof CloudOperation) {
            // Only the five subtypes below are recognized; any other CloudOperation drops out of
            // this branch without trying the later ones and reaches the final return of null.
            if (r instanceof TrackListOperation) {
                // TrackListOperation and a sync operation whose action type is not 4 both use
                // CheckMusicParser.
                return new CheckMusicParser();
            } else if (r instanceof UserMusicListOperation) {
                return new UserMusicListParser();
            } else if (r instanceof MusicListDetailOperation) {
                // Among the cloud operations only this one passes the request to its parser.
                return new DefaultParser(r);
            } else if (r instanceof MusicFavoriteStateOperation) {
                return new FavoriteStateParser();
            } else if (r instanceof MusicListSyncOperation) {
                int type = ((MusicListSyncOperation) r).getActionType();
                // Action type 4 selects AddMusicListParser; any other value, such as 0 or 5, falls
                // to CheckMusicParser.
                if (type == 4) {
                    return new AddMusicListParser();
                } else {
                    return new CheckMusicParser();
                }
            }
        } else if (r instanceof TagSongRequest) {
            return new PlaylistPageParser(r);
        } else if (r instanceof RecommendRequest) {
            return new CarRecParser((RecommendRequest) r);
        } else if (r instanceof CountTimeEvent) {
            return new ErrorInfoParser((CountTimeEvent) r);
        } else if (r instanceof RadioStationRequest) {
            // RadioStationRequest, ZoneRadioMoreRequest, RadioRequest and ZoneRadioMoreEvent are
            // tested in this order, each with its own parser; a request of more than one of these
            // types takes the first.
            return new ZoneRadioDataParser((RadioStationRequest) r);
        } else if (r instanceof ZoneRadioMoreRequest) {
            return new ZoneRadioParser((ZoneRadioMoreRequest) r);
        } else if (r instanceof RadioRequest) {
            return new RadioListParser((RadioRequest) r);
        } else if (r instanceof ZoneRadioMoreEvent) {
            return new AlbumParser((ZoneRadioMoreEvent) r);
        } else if (r instanceof PurchaseTypeEvent) {
            PurchaseTypeEvent purchaseEvent = (PurchaseTypeEvent) r;
            // SONG and ALBUM pick the song and album parsers; any other purchase type, or null,
            // leaves this branch and the method returns null.
            if (purchaseEvent.getPurchaseType() == PurchasedType.SONG) {
                return new PurchasedMusicParser(r);
            } else if (((PurchaseTypeEvent) r).getPurchaseType() == PurchasedType.ALBUM){
                return new PurchasedAlbumParser(r);
            }
        } else if (r instanceof UserRequest) {
            return new HotKeyAssociationParser((UserRequest) r);
        } else if (r instanceof HomeClassifyRequest) {
            return new PlaylistPageParser(r);
        } else if(r instanceof ArtistIndexRequest){
            return new ArtistCategoryParser((ArtistIndexRequest) r);
        } else if (r instanceof ActionRequest ||
                r instanceof ListOperationEvent ||
                r instanceof OperationRequest){
            // Three request types share one SubscribeArtistParser built without arguments.
            return new SubscribeArtistParser();
        } else if (r instanceof PlainRequest) {
            return new SoundSceneParser();
        }else if(r instanceof IdListRequest){
            return new AlbumListParser(r);
        }else if(r instanceof RangeRequest){
            return new ZoneInfoListParser(r);
        }else if(r instanceof FiveOneAlbumRequest){
            return new AlbumListParser4(r);
        }else if(r instanceof AlbumQueryRequest){
            // AlbumQueryRequest joins the MusicSearchParser group above; its place this far down
            // matters only if it also matches an earlier type.
            return new MusicSearchParser(r);
        }else if(r instanceof CollectEvent) {
            // Three collect-related event types map to three different parsers, each given the
            // request cast to its own type.
            return new EmptyMusicParser((CollectEvent) r);
        }else if(r instanceof CollectStatusEvent){
            return new MusicFlagParser((CollectStatusEvent) r);
        }else if(r instanceof CollectedEvent){
            return new MusicListParser3((CollectedEvent) r);
        }else if(r instanceof AlbumRefRequest){
            return new AlbumPayInfoParser((AlbumRefRequest) r);
        }else if(r instanceof ImpressionEvent) {
            // AlbumListParser3 and, further down, AlbumListParser2 take no request, while
            // AlbumListParser and AlbumListParser4 above do.
            return new AlbumListParser3();
        }else if(r instanceof PagedListRequest){
            // PagedListRequest is tested before PagedRequest, so a request of both types gets
            // TagAlbumListParser.
            return new TagAlbumListParser(r);
        }else if(r instanceof PagedRequest){
            return new UserAlbumListParser(r);
        }else if(r instanceof UserIdRequest) {
            // A second route to a no-argument AlbumDetailParser, after ItemIdRequest.
            return new AlbumDetailParser();
        }
        else if(r instanceof PaySwitchEvent) {
            // From here to the end of the chain every parser is built with no arguments and gets
            // nothing from the request.
            return new VipInfoParser();
        }else if(r instanceof PaySwitchQualityEvent) {
            return new PlaySuperParser();
        }else if(r instanceof PayBarSwitchEvent) {
            return new PaySwitchParser();
        }else if(r instanceof TryTokenRequest) {
            return new ListenTokenParser();
        }else if(r instanceof HiresZoneRequest) {
            return new HiResZoneParser();
        }else if(r instanceof DirectSearchRequest) {
            return new SearchDirectParser();
        }else if(r instanceof VoiceTipEvent) {
            return new TipListParser();
        }else if(r instanceof LaunchEvent) {
            return new TitleListParser();
        }else if(r instanceof ListCallbackEvent) {
            return new CategoryTreeParser();
        }else if(r instanceof ChangeNotifyEvent) {
            return new CategoryParser();
        }else if(r instanceof SimpleChangeEvent) {
            return new RankListParser();
        }else if(r instanceof CounterEvent) {
            return new YoungmodeRankParser();
        }else if(r instanceof NumericEvent) {
            return new AlbumListParser2();
        }else if(r instanceof ShortcutEvent) {
            return new YoungModeIndexParser();
        }



        // Reached when no branch matched, and also after an unrecognized cloud operation or
        // purchase type; callers must handle null.
        return null;
    }
}
